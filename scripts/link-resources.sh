#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class paths and links
# the app's resources with theirs through Debian's aapt, which writes every R class.
set -e
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-x $t/fwx
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/fwx/res/values
res=()
pkgs=()
for f in $t/aar-test/*.aar; do
    n=$(basename $f .aar)
    d=$t/aar-x/$n
    unzip -qqo $f -d $d
    out=$t/test-classes
    if [ -e $t/aar/$n.aar ]; then
        out=$t/classes
        [ -d $d/res ] && res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
    for j in $d/classes.jar $d/libs/*.jar; do
        [ -e $j ] && unzip -qqo $j -d $out -x 'META-INF/*' || true
    done
done
# aapt takes an id declared in values only as <item type="id">.
sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' $t/aar-x/*/res/values*/*.xml
# framework-res.apk is API 29; androidx.core uses android:lStar of API 31.
echo '<manifest package="android"/>' > $t/fwx/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $t/fwx/res/values/attrs.xml
aapt package -f -x -M $t/fwx/AndroidManifest.xml -S $t/fwx/res -F $t/fwx.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I $fw -I $t/fwx.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_ \
    2> $t/aapt.log || { grep -v 'entry index beyond' $t/aapt.log; exit 1; }
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$PWD/$t/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" norromex.chocolate.photo.studio.frames.camera.montage \
    > $t/test-classes/com/android/tools/test_config.properties
