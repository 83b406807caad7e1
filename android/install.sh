#!/usr/bin/env bash
# Installs the Android build tools the Maven build calls (Debian's aapt and framework-res.apk), once.
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res >/dev/null
fi
