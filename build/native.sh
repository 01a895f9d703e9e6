#!/bin/bash
# Build step: compiles the stand-in for the native cry analysis library (stubs/native/canalysyscry.c,
# see its top comment) with the machine's gcc and the JDK's JNI headers into
# <outdir>/libcanalysyscry.so, the file System.loadLibrary("canalysyscry") finds on java.library.path.
# Usage: build/native.sh <basedir> <outdir>. Works on Linux x86_64 and aarch64.
set -euo pipefail
base="$1"; out="$2"
src="$base/stubs/native/canalysyscry.c"

# JDK home: $JAVA_HOME if it has the JNI headers, else the JDK that holds javac.
jdk="${JAVA_HOME:-}"
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
  jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
if [ ! -f "$jdk/include/jni.h" ]; then
  echo "native.sh: no JNI headers (jni.h) under $jdk/include; set JAVA_HOME to a JDK" >&2
  exit 1
fi

mkdir -p "$out"
gcc -O2 -Wall -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$out/libcanalysyscry.so" "$src" -lm
