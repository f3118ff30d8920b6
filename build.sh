#!/bin/sh -e
# Does what Android's Gradle plugin would, then runs the tests.
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target
cd target
a=../node_modules/@capacitor/android/capacitor/src/main m=../src/main p=com.getcapacitor.android
for f in *.aar; do
  x=${f%.aar}
  unzip -qo $f -d $x
  unzip -qo $x/classes.jar -d classes
  [ -d $x/res ] && aapt2 compile --dir $x/res -o $x.zip
  p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
done
# keep R.java's ids
awk '/class/{t=$5} / int /{if (t == "style") gsub("_", ".", $4); printf "com.caldefen.maileads:%s/%s = 0x%x\n", t, $4, $6}' $m/java/com/caldefen/maileads/R.java >ids
aapt2 compile --dir $a/res -o cap.zip
aapt2 compile --dir $m/res -o app.zip
aapt2 link -o app.apk -I android-all-*.jar --manifest $m/AndroidManifest.xml -A $m/assets -A $a/assets \
  --java gen --extra-packages $p --stable-ids ids *.zip
javac -d classes -cp "classes:*" $(find $a/java gen -name '*.java' ! -path '*caldefen*')
cd .. && mvn test
