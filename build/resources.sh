#!/usr/bin/env bash
# Unpacks the support AARs' classes into target/classes (androidx.test monitor's into
# target/test-classes), then makes R.java for every R package the files import and the
# binary resource package that Robolectric loads, with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar" "$target/res" "$gen"

res_dirs=()
packages=(cn.welravia.wisdom.base cn.welravia.common_ui cn.welravia.common_business cn.welravia.m8.mpush
          cn.welravia.module_notice cn.welravia.wisdom.lorritor.buildinfo com.welravia.surfingscene.sdk
          cn.welravia.m2.gps)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# androidx.test monitor (brought by Robolectric as an AAR) for the test class path.
monitor=$(ls "$HOME"/.m2/repository/androidx/test/monitor/*/monitor-*.aar 2>/dev/null | sort | tail -1 || true)
if [ -n "$monitor" ] && [ ! -f "$target/test-classes/androidx/test/platform/app/InstrumentationRegistry.class" ]; then
  tmp=$(mktemp -d); unzip -q -o "$monitor" classes.jar -d "$tmp"
  unzip -qq -o "$tmp/classes.jar" -d "$target/test-classes" -x 'META-INF/*'; rm -rf "$tmp"
fi

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$extra" -F "$target/res/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/res/resources.ap_
android_custom_package=cn.welravia.wisdom.lorritor
PROPS
