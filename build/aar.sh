#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin fetched into target/aars: their classes go into
# target/classes (androidx.test's into target/test-classes), and Debian's aapt makes the app's R and
# each library's R from src/main/res and the AARs' res. Robolectric finds the linked resources
# through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
out=$target/aar
stamp=$out/.done
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$target/aars" -newer "$stamp" 2>/dev/null)" ]; then
  exit 0
fi
rm -rf "$out"; mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -x 'jni/*' 'prefab/*' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  if [ -f "$dir/classes.jar" ]; then
    case $name in
      monitor-*) unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' ;;
      *) unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' ;;
    esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 quirks: attributes of android: redeclared with a format, and the <id name=.../>
    # shorthand.
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 sed -i -E \
      -e 's#<attr name="(android:[A-Za-z]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr format="[^"]*" name="(android:[A-Za-z]+)"#<attr name="\1"#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.melviTo
PROPS
touch "$stamp"
