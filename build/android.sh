#!/bin/bash
# Prepares what Maven can't do for an Android project: unpacks the androidx AARs, puts their
# classes where javac and Robolectric find them, and runs Debian's aapt to make R and the
# resources file, with the config that tells Robolectric where the app is.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
res=()
for aar in "$target"/aar/*.aar; do
	dir="${aar%.aar}"
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	unzip -qo "$dir/classes.jar" -d "$target/classes"
	[ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && res+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res[@]}" --auto-add-overlay \
	--custom-package com.bridanor.filemanagerlib \
	--extra-packages com.dalvevex.arbcalculator:androidx.core:androidx.fragment \
	-I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
	-F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.bridanor.filemanagerlib
END
