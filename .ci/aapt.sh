#!/bin/bash
# Unpacks the AAR libraries, puts their classes beside the app's, and compiles all resources with aapt, writing R.java for every package.
set -e
cd "$(dirname "$0")/.."
args=() pkgs=()
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/aar-classes -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/aar-classes -x 'META-INF/MANIFEST.MF'; done
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
cp -r target/aar-classes/. target/classes/
aapt package -f -m --auto-add-overlay --no-version-vectors -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.XJ.module.mine:com.zm.module_common:com.zm.libSettings:com.zm.module.walk:com.zm.module.task:com.zm.sport_zy" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.XJ.healthytreasure\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
