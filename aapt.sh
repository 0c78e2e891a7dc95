#!/bin/bash
# Unpacks the AAR libraries onto the class path, then makes one resource table for the app, the frame,
# the login module and each library (their R classes), and the settings through which Robolectric reads it.
set -e
t=$1; fw=$2; cd "$(dirname "$0")"
res=(-S src/main/res); pk=(com.telnevan.frame com.welvozo.fdg.login)
for a in "$t"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  case $a in *test.monitor*) out=$t/test-classes;; *) out=$t/classes;; esac
  mkdir -p "$out"; unzip -q -o "$d/classes.jar" -d "$out" -x "META-INF/*" || [ $? = 11 ]
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" -I "$fw" -F "$t/resources.ap_" --extra-packages "$extra"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.welvozo.fdg\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
