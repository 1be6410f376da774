#!/bin/bash
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r
for f in target/aar-files/*.aar; do
  n=$(basename $f .aar)
  [ -d target/aar/$n ] || { mkdir -p target/aar/$n && unzip -qo $f -d target/aar/$n && unzip -qo target/aar/$n/classes.jar -d target/aar-classes -x 'META-INF/*'; }
done
mkdir -p $out target/test-classes/com/android/tools
res=(-S src/main/res)
pk=()
for d in target/aar/*/; do
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  pk+=($p)
done
pk+=(com.luck.picture.lib)
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $out --extra-packages "$extra" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.callarel.acehl
P
