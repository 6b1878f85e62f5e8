#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles the app's and their resources with aapt into R.java and
# a resource apk for Robolectric, and puts the AARs' classes beside the app's classes.
set -euo pipefail
T=target
# First-commit sources that do not compile yet are listed in build/pending.txt and left out.
rm -rf $T/app-src; mkdir -p $T/app-src
tar -C src/main/java -cf - -X build/pending.txt . | tar -C $T/app-src -xf -
rm -rf $T/aars $T/generated-sources/r; mkdir -p $T/aars $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=(); P=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n; mkdir -p "$d"; (cd "$d" && unzip -q -o "../../aar-files/$n.aar")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -q -o "../aars/$n/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    for v in "$d"/res/values*/values*.xml; do
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$v"
    done
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pk=$(IFS=:; echo "${P[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  --auto-add-overlay --extra-packages "$pk" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.valririo.www.valririo_pos_android_new.aiDiningCar
P
