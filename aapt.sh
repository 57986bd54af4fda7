#!/bin/bash
# Called by Maven (generate-sources) from the project dir, after copy-dependencies put the AARs in target/aar.
# Unpacks each AAR, puts its classes.jar into target/classes, runs Debian's aapt over app + AAR resources,
# and writes the test_config.properties Robolectric looks for.
set -euo pipefail
t=$PWD/target
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mivorio.dev672710.app743930
PROPS
