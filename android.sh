#!/usr/bin/env bash
# The build's first step: unpacks the AARs, their classes into target/classes, makes IBramelioDevice
# from its AIDL, and with aapt (which takes ids only as <item type="id"/>) R and target/app.apk.
set -e
gen=target/generated-sources/android
mkdir -p $gen target/classes
res=() packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aidl -o$gen src/main/aidl/com/bramelio/IBramelioDevice.aidl
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/app.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
