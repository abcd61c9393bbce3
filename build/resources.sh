#!/usr/bin/env bash
# Stages src/main/java minus build/excluded.txt, and stubs/, into target/staged, unpacks the AARs that
# maven-dependency-plugin copied to target/aars, and links the resources with Debian's aapt
# into R classes (app + every AAR package) and a resource apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/staged"; mkdir -p "$T/staged" "$T/classes" "$T/aar"

# 1. staged sources: an excluded line ending in / leaves out a folder, any other line one file
( cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort ) |
  awk 'NR==FNR { sub(/[ \t]*#.*/, ""); if ($0 != "") { if ($0 ~ /\/$/) dirs[$0]=1; else files[$0]=1 }; next }
       { if ($0 in files) next; for (d in dirs) if (index($0, d) == 1) next; print }' build/excluded.txt - > "$T/staged.list"
( cd src/main/java && tar cf - -T "../../../$T/staged.list" ) | ( cd "$T/staged" && tar xf - )
# stand-ins for what cannot be had here (stubs/, see README) are staged beside them; an excluded
# line starting with stubs/ holds one back until what it extends compiles
if [ -d stubs ]; then
  ( cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort |
    { grep -vxF -f <(sed -n 's|^stubs/||p' ../build/excluded.txt) || true; } ) > "$T/stubs.list"
  ( cd stubs && tar cf - -T "../$T/stubs.list" ) | ( cd "$T/staged" && tar xf - )
fi

# 2. AARs: classes into target/classes, resources kept per AAR for aapt
res_args=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    # this aapt is old: <id name=".."/> becomes <item type="id" ../>, and android: attrs lose format=
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' | while read -r f; do
      sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g;
                 s/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g;
                 s/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' "$f"
    done || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# OCR language data: Debian's eng.traineddata under the name the app asks for (not committed)
eng=$(ls /usr/share/tesseract-ocr/*/tessdata/eng.traineddata 2>/dev/null | head -1 || true)
if [ -n "$eng" ] && [ ! -f src/main/assets/tessdata/enh.traineddata ]; then
  mkdir -p src/main/assets/tessdata && cp "$eng" src/main/assets/tessdata/enh.traineddata
fi

# 3. R for the app and every AAR package, plus the resource apk
extra=$(IFS=:; echo "${pkgs[*]}")
# assets: src/main/assets plus the game data db, built from its SQL with sqlite3
rm -rf "$T/assets"; mkdir -p "$T/assets/gamestats"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
sqlite3 "$T/assets/gamestats/gamestats.db" < src/main/assets-src/gamestats.sql
assets=(-A "$T/assets")
aapt package -f -m --auto-add-overlay -J "$T/staged" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$T/calcy.ap_"

# 4. where Robolectric finds them
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/calcy.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=evnorix.calcy
PROPS
