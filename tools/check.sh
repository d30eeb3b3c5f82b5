#!/bin/sh
# Checks src/main/resources with the game's own readers. Run from the project root: sh tools/check.sh
set -e
JAR=$(ls ~/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar)
T=$(mktemp -d)
echo 'class MainScreen { static javax.microedition.lcdui.Image[] images; }' > $T/MainScreen.java
javac -nowarn -cp "$JAR" -d $T $T/MainScreen.java tools/CheckRes.java \
  src/main/java/SpriteSheet.java src/main/java/GlyphFont.java src/main/java/MathUtil.java \
  src/main/java/Util.java src/main/java/GameData.java src/main/java/ParserStateTable.java
java -Djava.awt.headless=true -cp "$T:$JAR" CheckRes src/main/resources
