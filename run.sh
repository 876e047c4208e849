#!/bin/sh
# Starts the program with Equinox; build first (README). history.xml, w_config/ and the
# workspace (-data) are kept in the folder it is started from.
HOME_DIR=$(cd "$(dirname "$0")" && pwd)
P=$HOME_DIR/bundle/target/plugins
CONF=${CONF:-$HOME_DIR/bundle/target/config}
WS=${WS:-$PWD/workspace}
cp "$HOME_DIR"/bundle/target/hiro.yoshioka-*.jar "$P/"
rm -rf "$CONF"; mkdir -p "$CONF"
OSGI=$(ls "$P"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$P"/org.eclipse.equinox.launcher-[0-9]*.jar)
B=""
for j in "$P"/*.jar; do
  case "$j" in "$OSGI"|"$LAUNCHER"|*/org.eclipse.osgi_*) continue ;; esac
  unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | grep -q '^Bundle-SymbolicName' || continue
  case "$(basename "$j")" in
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) S="@2:start" ;;
    org.eclipse.core.runtime-*) S="@start" ;;
    *) S="" ;;
  esac
  B="$B,reference:file:$j$S"
done
cat > "$CONF/config.ini" <<EOC
osgi.bundles=${B#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=hiro.yoshioka.application
EOC
# the launcher only finds the framework under its p2 name (org.eclipse.osgi_<version>.jar)
cp "$OSGI" "$P/org.eclipse.osgi_$(basename "$OSGI" .jar | sed 's/^org.eclipse.osgi-//').jar"
# exit code 23 asks for a restart
while :; do
  java ${JAVA_OPTS} -jar "$LAUNCHER" -configuration "$CONF" -data "$WS" -consoleLog -nosplash "$@"
  rc=$?
  [ "$rc" = 23 ] || exit $rc
done
