#!/bin/bash
# Called by exec-maven-plugin at generate-sources: aapt.sh <basedir> <build dir>
# Needs Debian's aapt + android-framework-res (apt-get install -y aapt android-framework-res).
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

# test-only AARs (androidx.test:monitor, espresso-idling-resource): classes onto the test class path
for a in "$out"/aar/test/*.aar; do
  [ -f "$a" ] && unzip -qo "$a" classes.jar -d "$out/aar/test/${a##*/}.d" \
    && unzip -qo "$out/aar/test/${a##*/}.d/classes.jar" -d "$out/test-classes"
done

res=() pkgs=()
for a in "$out"/aar/compile/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  # AAR code (classes.jar + libs/*.jar) goes into target/classes: on the compile and test class path
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # an R class is needed for each library that has resources of its own (non-empty R.txt)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# the manifest's own permission makes aapt write a Manifest class, which the sources already hold
rm -f "$out/generated-sources/r/com/gardevan/offermania/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.gardevan.offermania
P
