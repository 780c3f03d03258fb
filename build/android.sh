#!/usr/bin/env bash
# Build step, run by Maven (maven-antrun-plugin) in generate-sources: unpacks the AARs that
# dependency:copy-dependencies copied, puts their classes on the class paths, and has Debian's aapt
# make R for the app and for every AAR package, and target/resources.ap_ for Robolectric.
# Arguments: project folder, framework-res.apk, folder of compile AARs, folder of test AARs.
set -euo pipefail
base=$1 framework=$2 main_aars=$3 test_aars=$4
target=$base/target

# unpack FOLDER CLASSES: each AAR below FOLDER into target/aar/unpacked, its classes.jar into CLASSES
unpack() {
    find "$1" -name '*.aar' | sort | while read -r aar; do
        rel=${aar#"$1"/}
        dir=$target/aar/unpacked/${rel%.aar}
        rm -rf "$dir"
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        fi
        echo "$dir"
    done
}

main_dirs=$(unpack "$main_aars" "$target/classes")
unpack "$test_aars" "$target/test-classes" > /dev/null

res_args=(-S "$base/src/main/res")
packages=()
for dir in $main_dirs; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"
