#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AAR libraries onto the class paths, makes R for the app
# and for every AAR package with aapt, and writes what Robolectric reads to find the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"
res=()
pkgs="cn.calsaza.uikit:cn.calsaza"
unpack() { # $1 folder of AARs, $2 class folder, $3 "res" to collect resources
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    [ "$3" = res ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  done
}
unpack "$T/aar" "$T/classes" res
unpack "$T/aar-test" "$T/test-classes" none
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/portal.ap_"
# the manifest's permissions stand in src/main/java/com/lanremex/portal/Manifest.java already
rm -f "$T/generated-sources/r/com/lanremex/portal/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/portal.ap_
android_custom_package=com.lanremex.portal
PROPS
# AppSDKInit loads the Aliyun video SDK's native libraries: empty ones of the same names stand in (stubs/native).
for l in live-openh264 QuCore-ThirdParty QuCore; do
  [ -f "$T/native/lib$l.so" ] || gcc -shared -fPIC -o "$T/native/lib$l.so" stubs/native/empty.c
done
