#!/usr/bin/env bash
# Does here what the Android Gradle plugin does on a developer's machine: unpacks the AARs that Maven
# copied to target/aar (classes onto the class path, res/ into one aapt run), makes R for the app and the
# libraries, and the resource file, with the assets, that Robolectric reads (test_config.properties).
# Needs Debian's aapt and android-framework-res (.ci/run installs them).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; u=$t/aar-unpacked; ids=$t/aar-ids/values
rm -rf $u $t/aar-ids $t/generated-sources/r
mkdir -p $u $ids $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res -S $t/aar-ids); pkgs=()
for aar in $t/aar/*.aar; do
  d=$u/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  # Robolectric's own AARs (androidx.test): their classes go onto the test class path only.
  dest=$t/classes; case $d in */monitor-*|*/espresso-idling-resource-*) dest=$t/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $dest; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 fix-ups: no API 31 folders, ids and percentage dimens as items, no format on android: attrs.
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
      -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml")")
    # Declared up front, so that forward @id references in the libraries' layouts resolve.
    sed -n -E 's#^int id (\S+) .*#<item type="id" name="\1"/>#p' "$d/R.txt" >> $ids/ids.txt
  fi
done
{ echo '<resources>'; sort -u $ids/ids.txt; echo '</resources>'; } > $ids/ids.xml && rm $ids/ids.txt
apk=$t/resources.ap_
rm -f $apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $apk
# Robolectric lists an asset folder only where the zip has an entry for it, and aapt writes none.
(cd src/main && find assets -type d | zip -q ../../$apk -@)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$apk
android_custom_package=com.ringtonehero.highvolumeringtones
PROPS
