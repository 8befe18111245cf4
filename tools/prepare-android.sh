#!/usr/bin/env bash
# Build step for the Android parts that Maven can't handle itself (see ../shared/ANDROID-BUILD.md):
# unpacks each AAR that maven-dependency-plugin copied to target/aar, puts its classes on the class path,
# runs aapt over the app's resources and the AARs' resources (R classes and the resource APK), and writes
# the config that tells Robolectric where the manifest and the resources are.
set -eu
cd "$(dirname "$0")/.."
base=$PWD
out=$(realpath -m "${1:-target}")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out"/classes "$out"/test-classes/com/android/tools "$out"/generated-sources/r src/main/res src/main/assets

res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$out"/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$out"/aar-test/classes.jar
    unzip -qo "$out"/aar-test/classes.jar -d "$out"/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --custom-package com.galdeza --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$out"/generated-sources/r -F "$out"/app.ap_

cat > "$out"/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.galdeza
PROPS
