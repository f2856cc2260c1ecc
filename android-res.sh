#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (there is no Android SDK here): unpacks the
# androidx AARs' classes into target/classes, links the app's and the AARs' resources with Debian's
# aapt into target/lbbill.apk and the libraries' R classes, and writes the file through which
# Robolectric finds the app. The given src/main/java/com/example/lbbill/R.java stays the app's R.
set -euo pipefail
cd "$(dirname "$0")"
T=target; R=$T/generated-sources/r; X=$T/aar
rm -rf "$X" "$R"; mkdir -p "$X" "$R" $T/classes $T/assets $T/test-classes/com/android/tools
res=(); pkgs=()
for a in $T/aars/*.aar; do
  d=$X/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    # aapt 1 knows neither android:lStar (API 31) nor the <id> tag.
    find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $R \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $T/lbbill.apk
rm -f $R/com/example/lbbill/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/lbbill.apk
android_custom_package=com.example.lbbill
EOF
