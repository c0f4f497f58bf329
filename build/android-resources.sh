#!/usr/bin/env bash
# Unpacks the AAR dependencies copied by Maven (their classes into target/classes, or
# target/test-classes for the test-only ones), makes R and the resources apk with aapt, and writes
# the config Robolectric reads from the test classpath.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
top=$(pwd)
target=$top/target

mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
aar_res=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      aar_res+=(-S "$dir/res")
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$framework_res" \
  -S src/main/res "${aar_res[@]}" \
  -A src/main/assets \
  --extra-packages androidx.core:androidx.fragment \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.drarenix.android.verse
PROPS
