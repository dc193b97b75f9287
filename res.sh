#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar, runs Debian's aapt to make R and the resource table, and tells Robolectric where
# they are (com/android/tools/test_config.properties on the test class path).
set -e
cd "$(dirname "$0")"
T=target; RES=""; PKGS=""
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for f in $T/aar/*.aar; do
  d=${f%.aar}
  mkdir -p "$d"; unzip -o -q "$f" -d "$d"
  case "$(basename "$d")" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "${PKGS#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garsavel.examsystem\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
