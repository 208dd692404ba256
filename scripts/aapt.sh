#!/usr/bin/env bash
# Turns the AndroidX/Material AARs and src/main/res into what javac and Robolectric need:
# AAR classes into target/classes, R.java for the app and every AAR package (numeric ids kept
# through scripts/stable-ids.txt), target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/res-zips"
rm -rf "$target/generated-sources/r" "$target/res-zips"/*
mkdir -p "$target/generated-sources/r"

links=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aars/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$target/res-zips/$name.zip"
        links+=(-R "$target/res-zips/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt2 compile --dir src/main/res -o "$target/res-zips/app.zip"
extra=$(IFS=:; echo "${packages[*]}")

aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${links[@]}" -R "$target/res-zips/app.zip" \
    --extra-packages "$extra" --stable-ids scripts/stable-ids.txt \
    -A src/main/assets --java "$target/generated-sources/r" -o "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.bratedex.app.spainphrases
PROPS
