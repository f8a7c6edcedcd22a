#!/bin/bash
# Runs at generate-sources, after copy-dependencies put the AARs in target/aar and target/test-aar:
# puts their classes on the class paths, then makes the R classes and target/resources.ap_ with aapt.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")"
T=target
EXTRA=com.galrito.go:com.hd.videoplaye          # extra app packages that get a copy of R
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=()
for a in $T/aar/*.aar $T/test-aar/*.aar; do
  d=${a%.aar}; out=$T/classes; [[ $a == $T/test-aar/* ]] && out=$T/test-classes
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $out; done
  [ $out = $T/classes ] || continue
  [ -d "$d"/res ] && res+=(-S "$d"/res)
  EXTRA=$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
done
aapt package -f -m --no-crunch --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
