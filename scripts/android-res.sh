#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class paths, mends textual faults in their resources
# that Debian's aapt refuses, runs aapt over the app's and the AARs' resources (R for the app and
# for every library package) and tells Robolectric where the resource apk and manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    name=${name%-*}
    d=$t/aars/$name/
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    dest=$t/classes
    [ "$name" = monitor ] && dest=$t/test-classes
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$name" = monitor ] && continue
    if [ -d "$d"res ]; then
        find "$d"res -path '*/values*/*.xml' -exec perl -pi -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g; s#<id name=#<item type="id" name=#g' {} +
        find "$d"res -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        res+=(-S "$d"res)
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -n 1 | cut -d '"' -f 2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=com.bralaria.painelled
PROPS
