#!/usr/bin/env bash
# Run by Maven in target/: unpacks the AARs that copy-dependencies put in aar/, puts their classes
# into classes/, and compiles their res/ with ours in one call of aapt, which makes app.ap_ and the
# R of the app and of each library package; the R classes are compiled into classes/ too.
set -e
mkdir -p classes r
res=''
pkgs=''
for a in aar/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    fi
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -J r -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
