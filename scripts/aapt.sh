#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the androidx aars' classes onto the classpath and
# builds the app's resources with Debian's aapt (v1) into target/resources.ap_, with an R for
# every aar package that has one. The app's own R.java is committed; aapt writes none for it.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res=()
packages=()

# unpack LIST DIR: each aar named in the classpath file LIST, its jars into DIR
unpack() {
  local aar dir jar
  for aar in $(tr ':' ' ' < "$1"); do
    dir="$out/aars/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  done
  return 0
}
unpack "$out/aars-main.txt" "$out/classes"
unpack "$out/aars-test.txt" "$out/test-classes"

# aapt v1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
sed -i -e 's#<id name=#<item type="id" name=#g' \
  -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
  "$out"/aars/*/res/values/values.xml

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$out/generated-sources/r" -m --custom-package androidx.appcompat \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
