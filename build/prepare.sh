#!/bin/bash
# Unpacks the AARs that Maven copied (target/aars/{main,test}) onto the class path, rewrites the few
# resource forms aapt 1 rejects, and runs aapt to make R for the app and every library package.
set -e
FRAMEWORK="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/aapt $T/android
STAMP="$(ls $T/aars/main $T/aars/test 2>/dev/null | md5sum | cut -d' ' -f1)"
if [ "$(cat $T/aar/.stamp 2>/dev/null)" != "$STAMP" ]; then
  rm -rf $T/aar $T/classes $T/test-classes
  mkdir -p $T/aar $T/classes $T/test-classes
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for a in $T/aars/$scope/*.aar; do
      [ -e "$a" ] || continue
      d=$T/aar/$scope/$(basename "$a" .aar)
      mkdir -p "$d"; unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qqo "$j" -d $out -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
      done
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e \
          's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"/<attr name="$1"/g; s/<attr\s+name="(android:[^"]*)"\s+format="[^"]*"/<attr name="$1"/g'

        find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
      fi
    done
  done
  echo "$STAMP" > $T/aar/.stamp
fi
RES="-S src/main/res"
PKGS="com.jaltalin.linkus.libs"
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" $RES $ASSETS -J $T/generated-sources/aapt -F $T/android/resources.ap_ \
  --custom-package com.estech.emobile --extra-packages "$PKGS"
mkdir -p $T/test-classes/com/android/tools
ROOT="$(pwd)"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/android/resources.ap_
android_custom_package=com.estech.emobile
P
