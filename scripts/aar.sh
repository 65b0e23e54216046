#!/bin/bash
# Unzips the AARs that maven-dependency-plugin copied, puts their classes into target/classes,
# then runs Debian's aapt over the app's res and the AARs' res: R.java for the app and for each
# library package with resources, and the resource apk that Robolectric reads.
# usage: aar.sh BASEDIR AAR_FILES AAR_DIR CLASSES GEN_DIR OUT_APK
set -euo pipefail
BASEDIR=$1 AAR_FILES=$2 AARS=$3 CLASSES=$4 GEN=$5 APK=$6
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$AARS"; mkdir -p "$AARS" "$CLASSES"
for f in "$AAR_FILES"/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
  done
done
res=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FW" \
  "${res[@]}" -A "$BASEDIR/src/main/assets" \
  -J "$GEN" --extra-packages "$extra" -F "$APK"
