#!/usr/bin/env bash
# Compiles src/main/res (+ the res/ of every AAR, unpacked by tools/AarDeps.java) with Debian's aapt:
#   target/generated-sources/r/**/R.java  (app package + one R per AAR package, same ids)
#   target/aapt/resources.ap_             (given to Robolectric through test_config.properties)
set -euo pipefail
cd "${1:-.}"
deps=target/android-deps
gen=target/generated-sources/r
out=target/aapt
rm -rf "$gen" "$out"; mkdir -p "$gen" "$out"
# aapt (v1) does not know the <id name="x"/> tag that newer AARs use: rewrite it to the <item type="id"> form
find "$deps/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
# framework-res.apk is API 29: android:lStar (API 31) is unknown to it. Declare a local attr whose R.styleable
# field has the same name (ColorStateListItem_android_lStar), so androidx.core still links.
find "$deps/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
# constraintlayout redeclares framework attrs with a format, which aapt v1 refuses: keep the plain reference
find "$deps/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr format="[a-z]+" name="(android:[A-Za-z]+)"/>#<attr name="\1"/>#g' {} +
# aapt v1 wants an id declared before a layout refers to it with @id/: let each reference declare it
find "$deps/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
res=(-S src/main/res)
while read -r d; do res+=(-S "$d"); done < "$deps/res-dirs.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(paste -sd: "$deps/packages.txt"):com.ice.compose:com.valsavex.hxim:com.hyphenate.easeui" \
  -I "${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}" \
  -J "$gen" -F "$out/resources.ap_"
cp src/main/AndroidManifest.xml "$out/AndroidManifest.xml"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, $(stat -c %s "$out/resources.ap_") bytes resources.ap_"
