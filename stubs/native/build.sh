#!/usr/bin/env bash
# Builds the native stand-ins into $1 (target/native): libgnustl_shared.so stands in for the C++
# runtime that the original libraries load first and is empty here; librentatix_cpufeatures.so is
# cpufeatures.c; libtracker.so is tracker.c, and libtracker_neon.so, the NEON build, is the same.
set -e
out=$1; src=$(dirname "$0")
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
cc="gcc -shared -fPIC -O2 -I$jdk/include -I$jdk/include/linux"
mkdir -p "$out"
$cc -x c /dev/null -o "$out/libgnustl_shared.so"
$cc "$src/cpufeatures.c" -o "$out/librentatix_cpufeatures.so"
$cc "$src/tracker.c" -o "$out/libtracker.so"
cp "$out/libtracker.so" "$out/libtracker_neon.so"
