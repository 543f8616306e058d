#!/usr/bin/env bash
# Starts the program: the Eclipse workbench on Equinox with this plug-in, through the stand-in shell
# com.veldanex.statis.example. Run after the build (mvn package or mvn test); it lays out the
# runtime bundles in target/launch, writes config.ini and launches org.eclipse.equinox.launcher.
# Arguments are JVM options, e.g. -Dcftcard.operator=2 -Dcftcard.db.url=jdbc:h2:/tmp/cftcard
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
run=$root/target/launch
batik=launch/batik/target/org.apache.batik.css-1.19.0.jar
[ -f "$batik" ] || mvn -q -B -f launch/batik/pom.xml package
rm -rf "$run/plugins"
mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$run/plugins"
cp "$batik" "$run/plugins/"

bundles=""
for jar in "$run"/plugins/*.jar; do
	case "$(basename "$jar")" in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		org.apache.felix.scr-*) flag="@2:start" ;;
		org.eclipse.core.runtime-*) flag="@start" ;;
		*) flag="" ;;
	esac
	bundles="$bundles,reference:file:$jar$flag"
done
mkdir -p "$run/configuration"
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=reference:file:$root/target/classes/$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=cftcard.statis.application
INI

exec java "$@" -Dosgi.framework="file:$(ls "$run"/plugins/org.eclipse.osgi-*.jar)" \
	-jar "$(ls "$run"/plugins/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$run/configuration" -data "$run/workspace" -consoleLog -clean -clearPersistedState
