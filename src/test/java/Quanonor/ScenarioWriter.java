package Quanonor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes scenario files in the layout the loader reads (../shared/scenario-format.md): every byte
 * passes through All.DeCodeByte, which is its own inverse. With the key ANN1990 str and BIG are
 * wide strings. main writes the README's example: java Quanonor.ScenarioWriter examples/demo.zip
 */
public class ScenarioWriter {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    boolean wideStrings = true;
    int debug = 0;

    ScenarioWriter b(int v) { out.write(All.DeCodeByte((byte) v)); return this; }
    ScenarioWriter i(int v) { for (int k = 0; k < 4; k++) b(v >> (8 * k)); return this; }
    ScenarioWriter wide(String s) { i(s.length()); for (char c : s.toCharArray()) b(c >> 8).b(c); return this; }
    ScenarioWriter str(String s) {
        if (wideStrings) return wide(s);
        b(s.length()); for (char c : s.toCharArray()) b(c); return this;
    }
    ScenarioWriter big(String s) {
        if (wideStrings) return wide(s);
        i(s.length()); for (char c : s.toCharArray()) b(c); return this;
    }
    ScenarioWriter ext(double d) { return str(String.valueOf(d)); }

    /** Test header; TestTime in minutes, RazdelsOrd 1 keeps the sections in file order. */
    ScenarioWriter test(String key, int minutes, int goodBall, int ballType, boolean stat, int protocol, String name, int sections) {
        wideStrings = false;
        str(key);
        wideStrings = key.equals(All.KylixTestKey);
        b(1).b(debug).i(minutes).i(0).i(goodBall).i(640).i(400);
        b(ballType).b(stat ? 1 : 0).b(0).b(1).b(protocol);
        return str(name).str("pics").str("snd/").str("com/").i(sections);
    }

    ScenarioWriter section(String name, int questions) { return b(0x10).i(0).b(1).str(name).i(questions); }

    /** Marker, type code and the base part every question starts with. */
    ScenarioWriter question(int type, String name, String text, int weight) {
        b(1).b(type).b(0).i(0xFFFFFF).str("").i(0).i(0).i(0).str("").str(name).i(weight);
        return b(0).str("").big(text).i(0).i(0).i(12).i(0);
    }

    /** A word-formula record holding one line of text (or none). */
    ScenarioWriter wf(String text) {
        i(0).i(0).i(300).i(100).i(0).i(text.isEmpty() ? 0 : 1);
        if (text.isEmpty()) return this;
        i(0).i(0).i(0).i(0).i(0).i(12).b(1).i(0).i(0).i(text.length());
        for (int k = 0; k < text.length(); k++) b(0);
        for (char c : text.toCharArray()) b(c >> 8).b(c);
        return b(0);
    }

    ScenarioWriter yellowWindow(String text) { return i(300).i(20).i(300).i(200).b(1).b(1).wf("").wf(text); }

    /** Types 1, 2: answers marked Y or N; an answer of 3 chars or fewer would end the list. */
    ScenarioWriter choices(String... answers) {
        b(0).b(answers.length);
        for (String a : answers) big(a);
        big("");
        for (int k = 0; k <= answers.length; k++) big("");
        return this;
    }

    /** Type 3 (and the start of 7): the expected text is the answer after the Y. */
    ScenarioWriter etalon(String expected) {
        choices("Y" + expected);
        i(10).i(200).i(400).i(230).big(expected).big(" ").big(" ").i(0).i(0);
        return b(0).b(0).b(0).b(0);
    }

    /** Type 7: the expected number, with its relative error in billionths. */
    ScenarioWriter number(String expected, int relError) { return etalon(expected).i(relError).i(0); }

    byte[] bytes() { return out.toByteArray(); }

    /** Writes a zip holding NAME.atv (STORED, as the applet's ZipInputStream needs). */
    static void writeZip(String zipPath, String entry, byte[] data) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zipPath))) {
            ZipEntry e = new ZipEntry(entry);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setCrc(crc.getValue());
            z.putNextEntry(e);
            z.write(data);
            z.closeEntry();
        }
    }

    /** The example: two sections with kinds 0, 1, 2, 3 and 7, ten minutes. */
    static byte[] demo() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 10, 80, 0, true, 4, "Демонстрационный тест", 2);
        w.section("Арифметика", 3);
        w.question(0, "Начало", "", 0).b(1).yellowWindow("Ответьте на вопросы и нажмите кнопку завершения.");
        w.question(1, "Сумма", "Сколько будет 2 + 2?", 50).choices("N3 (три)", "Y4 (четыре)", "N5 (пять)");
        w.question(7, "Произведение", "Сколько будет 6 * 7? Введите число.", 50).number("42.0", 0);
        w.section("Слова", 2);
        w.question(2, "Чётные", "Отметьте чётные числа.", 50).choices("Y2 (два)", "N3 (три)", "Y8 (восемь)");
        w.question(3, "Столица", "Столица Франции (латиницей):", 50).etalon("Paris");
        return w.bytes();
    }

    /**
     * F1 help of each question kind, read by HelpClass as UniarImages/Help<type>.zip in the flavour
     * of the scenario: after an ANN1990 scenario one wide string, after ATV1946 plain windows-1251.
     */
    static final String[] HELP = {
        "Информационный экран: прочитайте текст и перейдите дальше кнопкой «уверен».",
        "Выберите один ответ щелчком по кружку или по тексту ответа.",
        "Отметьте все верные ответы щелчком по квадратику или по тексту ответа.",
        "Введите ответ в поле ввода в точности, как требуется.",
        "Введите ответ своими словами: небольшие опечатки допускаются.",
        "Наберите формулу с клавиатуры; F10 открывает греческие и специальные буквы.",
        "Щёлкните по нужным местам рисунка; Tab переходит к следующему полю ввода.",
        "Введите число; F10 или кнопка «2x2» открывает калькулятор.",
        "Соберите схему, перетаскивая детали мышью на свои места.",
        "Щёлкайте по ответам в нужном порядке; правая кнопка снимает номера.",
        "Щёлкните по элементу левого столбца, затем по парному ему справа; правая кнопка снимает связи.",
        "Исправьте или дополните текст в поле ввода.",
        "Нарисуйте вектор мышью: нажмите в его начале и отпустите в конце.",
        "Постройте график, отмечая точки мышью.",
        "Перетащите картинки мышью на нужные места.",
        "Выделите нужные области рисунка щелчками мыши.",
        "Выделите мышью нужный фрагмент текста.",
        "Выберите пункт меню щелчком мыши.",
        "Панель навигации: переходы, закладки, словарь, калькулятор и подсказки.",
        "Введите свои данные и пароль и нажмите кнопку регистрации.",
        "Установите значение, перетаскивая ползунок мышью или клавишами со стрелками."};

    static byte[] helpFile(int type) {
        return new ScenarioWriter().wide(HELP[type]).bytes();
    }

    /** Writes the example scenario and, beside it, UniarImages/Help0.zip ... Help20.zip. */
    public static void main(String[] args) throws Exception {
        String zip = args.length > 0 ? args[0] : "examples/demo.zip";
        java.io.File file = new java.io.File(zip);
        String name = file.getName();
        writeZip(zip, name.substring(0, name.length() - 3) + "atv", demo());
        java.io.File help = new java.io.File(file.getAbsoluteFile().getParentFile(), "UniarImages");
        help.mkdirs();
        for (int type = 0; type < HELP.length; type++) {
            writeZip(new java.io.File(help, "Help" + type + ".zip").getPath(), "Help" + type + ".txt", helpFile(type));
        }
    }
}
