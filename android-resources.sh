#!/usr/bin/env bash
# Called by the Maven build (antrun, generate-sources): unpacks the support library AARs that
# copy-dependencies put in $1/aars (compile) and $1/test-aars (test only), puts their classes on the
# class path, and runs Debian's aapt over the app's and the AARs' resources: R classes for the app and
# each AAR package, and the compiled resource apk (with the app's assets) that Robolectric reads.
set -euo pipefail
B="$1"; BASE="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
unpack() { # aar folder, classes destination
  local aar dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$B/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
  done
}
resargs=(); packages=()
for dir in $(unpack "$B/aars" "$B/classes"); do
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
unpack "$B/test-aars" "$B/test-classes" > /dev/null
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${resargs[@]}" -A "$BASE/src/main/assets" --extra-packages "$extra" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.raltedex.live
EOF
