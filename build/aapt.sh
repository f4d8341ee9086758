#!/usr/bin/env bash
# Android resources for the Maven build (no Android SDK here): unpacks the AARs Maven copied,
# runs Debian's aapt to make R and the resource APK, and unpacks the libraries' classes.
#   build/aapt.sh main   - generate-sources: AARs, R.java, target/app-resources.ap_, test_config.properties
#   build/aapt.sh test   - generate-test-sources: classes of the test-scope AARs into target/test-classes
#   build/aapt.sh reset  - initialize: after a pom change, drop what was unpacked or made from the old libraries
#   build/aapt.sh native - generate-resources: the zooklib stand-in (stubs/native) into target/native for the tests
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ "${1:-main}" = test ]; then
  for f in $T/test-aar-files/*.aar; do
    [ -e "$f" ] || continue
    rm -rf $T/tmp-aar && mkdir -p $T/tmp-aar
    unzip -qo "$f" classes.jar -d $T/tmp-aar && unzip -qo $T/tmp-aar/classes.jar -d $T/test-classes -x 'META-INF/*'
  done
  exit 0
fi
if [ "${1:-main}" = native ]; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p $T/native
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o $T/native/libzooklib.so stubs/native/zooklib.c
  exit 0
fi
stamp=$T/aar/.pom-stamp
if [ "${1:-main}" = reset ]; then
  if [ ! -f $stamp ] || [ pom.xml -nt $stamp ]; then
    rm -rf $T/aar-files $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/app-resources.ap_
  fi
  exit 0
fi
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
extra=()
sources=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    # aapt v1 refuses a format= on a redeclared android: attribute
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
      -e 's/(<attr [^>]*)format="[^"]*" ([^>]*name="android:)/\1\2/g' {} +
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && sources+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# the app updater module reads the resources through its own package's R (velrolix.tsis.appupdater.R)
extra+=(velrolix.tsis.appupdater)
touch $stamp
apk=$T/app-resources.ap_
inputs=(src/main/AndroidManifest.xml src/main/res pom.xml)
[ -d src/main/assets ] && inputs+=(src/main/assets)
if [ ! -f $apk ] || [ -n "$(find "${inputs[@]}" -newer $apk -print -quit)" ]; then
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${sources[@]}" "${assets[@]}" \
    -J $T/generated-sources/r --custom-package com.belrolia.uca \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $apk
  # Robolectric's AssetManager.list lists an asset folder only from its own directory entry in the
  # APK, which aapt doesn't write (the emoticon tabs are the folders of src/main/assets)
  if [ -d src/main/assets ]; then
    rm -rf $T/asset-dirs && mkdir -p $T/asset-dirs
    (cd src/main && find assets -mindepth 1 -type d) | while read -r d; do mkdir -p "$T/asset-dirs/$d"; done
    [ -d $T/asset-dirs/assets ] && "$(dirname "$(readlink -f "$(command -v javac)")")/jar" uMf $apk -C $T/asset-dirs assets
  fi
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_custom_package=com.belrolia.uca
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$apk
PROPS
