#!/usr/bin/env bash
# Starts the app with its stand-ins (see README, "Start"): builds it, then runs standin.StartApp (stubs/java) on the
# test class path without jTDS, so the stand-in driver answers the app's jdbc:jtds: URLs. Screen: target/screen.png.
# Ports: SQL_PORT (1433) and API_PORT (3000).
set -e
cd "$(dirname "$0")/.."
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath \
    -Dmdep.includeScope=test -DexcludeArtifactIds=jtds
exec java -Drobolectric.usePreinstrumentedJars=false \
    -Dstandin.sqlPort="${SQL_PORT:-1433}" -Dstandin.apiPort="${API_PORT:-3000}" \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" standin.StartApp
