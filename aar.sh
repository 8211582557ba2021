#!/bin/sh
# Runs at generate-sources, after dependency:copy-dependencies put every AAR (transitive and test ones) in target/aar/.
# 1) classes.jar and libs/*.jar of each AAR -> target/classes (Maven puts no .aar on a classpath);
# 2) aapt v1 compiles the app's res + every AAR's res into target/resources.ap_ and writes R.java (-m: one per
#    package) for the app package and each AAR's manifest package (--extra-packages);
# 3) tells Robolectric (binary resources mode) where the resources are.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"; PKGS=""
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -n "$(ls -A "$d"/res 2>/dev/null)" ] && RES="$RES -S $d/res"
  p=$(pkg "$d"/AndroidManifest.xml); [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I $FW \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
mkdir -p $T/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/$T/assets
android_custom_package=$(pkg src/main/AndroidManifest.xml)
P
