#!/usr/bin/env bash
# The start command: runs the app under Robolectric (its host here) as Android launches it, with the backend stand-in
# (stubs/src/stubs/backend) on 127.0.0.1 and the app's server-URL setting pointed at it. Prints the texts of each
# screen and saves PNGs in target/start/. Steps (optional), in order:
#   tap:<text or view id>   hold:<text or view id>   type:<view id>=<text>   code:<view id>=<email>   back
#   desktop:<name> (a desktop receiver on 127.0.0.1 that discovery finds)   desktop-stop   desktop-lost
# e.g.  bash start.sh tap:Settings "tap:Sign in"      (the whole log: target/start/run.log)
set -euo pipefail
cd "$(dirname "$0")"
steps=$(IFS=';'; echo "$*")
mkdir -p target/start
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps="$steps" -Dstart.port="${START_PORT:-8787}" 2>&1 | tee target/start/run.log |
  sed -n '/^Backend stand-in\|^RECEIVED\|^==\|^  \|^CODE\|ERROR\|FAIL/p'
