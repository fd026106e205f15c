#!/usr/bin/env bash
# Starts the content server stand-in (stubs/) and MobiViewer in MicroEmulator's window.
# Build first with: mvn -B package
set -e
cd "$(dirname "$0")"
java stubs/ContentServer.java &
server=$!
trap 'kill $server' EXIT
# MicroEmulator reads the MIDlet's attributes (MIDlet-Name) from its manifest, in JAD form.
(cd target && jar xf mobiviewer.jar META-INF/MANIFEST.MF)
java -jar target/microemulator.jar --appclasspath target/mobiviewer.jar mobi.calrero.MobiViewer \
    --propertiesjad target/META-INF/MANIFEST.MF
