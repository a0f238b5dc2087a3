#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes into target/classes, the test
# AAR's into target/test-classes) and makes R and target/resources.ap_ with Debian's aapt.
# Usage: build/aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
packages=com.player.library:skin.support
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] || continue
    packages=$packages:$package
    # support-compat's font attrs clash with androidx core's; core's res holds the same names.
    [ "$package" = android.support.compat ] || res+=(-S "$dir/res")
done
for aar in $t/test-aar/*.aar; do
    unzip -q -o -p "$aar" classes.jar > $t/test-aar/classes.jar
    unzip -q -o $t/test-aar/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$packages" -J $t/generated-sources/r -F $t/resources.ap_
