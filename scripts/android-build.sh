#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources). Maven puts no AAR on a class path, so this
#  1. unpacks each AAR that Maven copied to AAR_DIR and puts its classes beside the project's own;
#  2. links the app's res/ with the AARs' res/ through Debian's aapt (v1), which writes R for the app
#     and every library package, and the resource apk that Robolectric reads.
# aapt v1 predates two things the AARs use: the <id> tag, and android:lStar (API 31, newer than
# Debian's framework-res); the unpacked copies are rewritten for it.
# Usage: android-build.sh AAR_DIR CLASSES_DIR R_DIR MANIFEST RES_DIR RESOURCE_APK FRAMEWORK_RES
set -euo pipefail
aar_dir=$1 classes=$2 r_dir=$3 manifest=$4 res=$5 apk=$6 framework=$7

cd "$aar_dir"
res_args=() packages=()
for f in *.aar; do
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$classes" || true; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name=#<item type="id" name=#g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
        res_args+=(-S "$aar_dir/$d/res")
        packages+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done

mkdir -p "$r_dir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$res" "${res_args[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$r_dir" -F "$apk"
