#!/usr/bin/env bash
# Builds from a clean checkout and runs every test: resolves the Android dependencies, then mvn verify.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/android-deps.sh "$@"
mvn -B "$@" verify
