#!/usr/bin/env bash
# Helpers' compile check: one run at a time; prints error lines; full log in /tmp/check-<pid>.log
log=/tmp/check-$$.log
cd /work/main
exec 9>/tmp/check.lock
flock 9
LENIENT=1 mvn -B -ntp -o compile > "$log" 2>&1
rc=$?
grep -E '^e: |\[ERROR\] /|error:|prepare.sh' "$log" | grep -v libpng | sed 's#file:///work/main/##' | head -${1:-400}
echo "check.sh: rc=$rc; $(grep -c '^e: ' "$log") kotlin errors; full log: $log"
