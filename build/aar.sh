#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that maven-dependency-plugin listed: classes into target/classes (test-only ones into
# target/test-classes), then links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ and the R classes into target/generated-sources/r, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk
[ -f $T/aar/stamp ] && cmp -s $T/aars-test.txt $T/aar/stamp && exit 0
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
tr ':' '\n' < $T/aars-main.txt > $T/aar/main.txt
res=() pkgs=()
for aar in $(tr ':' '\n' < $T/aars-test.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes; grep -qxF "$aar" $T/aar/main.txt || out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d $out; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 with API 29 reads neither the short <id> form, android:lStar nor system colours.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' \
      -e 's#@android:color/system_[a-z_0-9]+#\#FF808080#g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
sed '/dataExtractionRules/d' src/main/AndroidManifest.xml > $T/aar/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/aar/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app keeps its own R.java: check that aapt gave its five resources the same ids, then drop aapt's copy.
gen=$T/generated-sources/r/kr/co/solvotia/R.java
for id in $(grep -o '0x7f[0-9a-f]*' src/main/java/kr/co/solvotia/R.java); do grep -q "$id;" $gen || { echo "aapt moved $id"; exit 1; }; done
rm $gen
core=$T/generated-sources/r/androidx/core/R.java
sed -i -E 's#(public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \3;#' $core
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=kr.co.solvotia\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
cp $T/aars-test.txt $T/aar/stamp
