#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that copy-dependencies put in
# target/aars (classes.jar and libs/*.jar into target/classes, on both class paths; res/ for aapt),
# then Debian's aapt makes R.java for the app and each library package and the resource apk, and
# com/android/tools/test_config.properties tells Robolectric where the manifest and that apk are.
set -euo pipefail
base=$1 target=$2
out=$target/aar-unpacked gen=$target/generated-sources/r conf=$target/test-classes/com/android/tools
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$conf" "$target/classes"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$target"/aars/*.aar; do
  d=$out/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" -F "$target/resources.ap_"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norsalix.app.setcallertune
PROPS
