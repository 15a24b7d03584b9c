#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes on the class
# path (target/classes) and compiles the app's and the AARs' resources with aapt into R classes
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
# Usage (from the pom): bash build/resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt 10 rejects android: attributes that a library declares again with a format
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    res+=(-S "$d/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.valrono.funnyringtones
PROPS
