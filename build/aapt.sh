#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: puts the classes of each unpacked AAR on the class
# path, and has Debian's aapt compile the app's resources together with the AARs' into R classes
# and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-test-classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in $t/aar/*.aar $t/aar-test/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
unjar() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; true; }
for d in $t/aar-test/*/; do unjar "$d" $t/aar-test-classes; done
res=(); pkgs=()
for d in $t/aar/*/; do
  unjar "$d" $t/classes
  if [ -d "$d/res" ]; then
    # aapt v1 does not take <id name="x"/> in values.
    grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/app-res.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.Qualabex.tawladelegate
PROPS
