#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and target/aars-test), puts their classes on the
# class paths (target/classes, target/test-classes) and runs Debian's aapt over the app's and the AARs'
# resources: R.java for the app and each AAR package, and target/app.ap_ for Robolectric.
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
fw=/usr/share/android-framework-res/framework-res.apk
manifest=src/main/AndroidManifest.xml
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
rm -rf "$t/aars-x" "$t/generated-sources/r"
mkdir -p "$t/aars-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res=() extra=()
explode() {  # $1: folder of AARs, $2: where their classes go
  [ -d "$1" ] || return 0
  for a in $(ls -r "$1"); do
    n=${a%.aar}; d="$t/aars-x/$n"
    unzip -q -o "$1/$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    [ "$2" = "$t/classes" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1: no API 31 attr android:lStar, and no aapt2 shorthand <id name=.../>
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e '/<attr name="android:lStar"\/>/d' \
        -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      # support-compat 28's attrs clash with androidx.core's; its R comes from the same names
      case "$n" in com.android.support.support-compat-*) ;; *) res+=("$d/res") ;; esac
    fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
    fi
  done
}
explode "$t/aars" "$t/classes"
explode "$t/aars-test" "$t/test-classes"

args=()
for r in $(printf '%s\n' "${res[@]}" | sort); do args+=(-S "$r"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" -S src/main/res "${args[@]}" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" --output-text-symbols "$t" -F "$t/app.ap_"
