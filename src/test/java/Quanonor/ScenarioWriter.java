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
    static String pictureFolder = "pics"; // read relative to the working folder
    // for the next question only: its sound, home-work file, label (with a moving picture), hints
    String sound = "", homeWork = "", metka = null, yesGoto = "", noGoto = "", button = null;
    boolean move = false;
    int packedGoto = 0; // for the next question only: the legacy YesNoGoto, targets packed in an int
    String[] hints = null;
    String asked = ""; // the text of the question written last, for the screens that show it in their yellow window
    int section = 0, number = 0; // of the question written last, for its default label

    /**
     * Every byte goes through DeCodeByte; the other writers go through here.
     */
    ScenarioWriter b(int v) { out.write(All.DeCodeByte((byte) v)); return this; }
    /**
     * Little-endian: i(0x01020304) writes 04, 03, 02, 01.
     */
    ScenarioWriter i(int v) { for (int k = 0; k < 4; k++) b(v >> (8 * k)); return this; }
    /**
     * A wide string is an int count of chars, then each char with its high byte first.
     */
    ScenarioWriter wide(String s) { i(s.length()); for (char c : s.toCharArray()) b(c >> 8).b(c); return this; }
    ScenarioWriter str(String s) {
        if (wideStrings) return wide(s);
        // The length takes one byte, so only strings of up to 255 chars fit; windows-1251 has one
        // byte per char.
        b(s.length()); for (byte c : s.getBytes(CP1251)) b(c); return this;
    }
    ScenarioWriter big(String s) {
        if (wideStrings) return wide(s);
        // The same, but with an int length.
        i(s.length()); for (byte c : s.getBytes(CP1251)) b(c); return this;
    }
    static final java.nio.charset.Charset CP1251 = java.nio.charset.Charset.forName("windows-1251");
    /**
     * A double is written as its decimal text, e.g. 7.0 as "7.0".
     */
    ScenarioWriter ext(double d) { return str(String.valueOf(d)); }

    /** Test header; TestTime in minutes, RazdelsOrd 1 keeps the sections in file order. */
    ScenarioWriter test(String key, int minutes, int goodBall, int ballType, boolean stat, int protocol, String name, int sections) {
        // The key itself is always narrow; only after it does the key choose wide strings for the
        // rest.
        wideStrings = false;
        str(key);
        wideStrings = key.equals(All.KylixTestKey);
        b(1).b(debug).i(minutes).i(0).i(goodBall).i(640).i(400);
        b(ballType).b(stat ? 1 : 0).b(0).b(1).b(protocol);
        return str(name).str(pictureFolder).str("snd/").str("com/").i(sections);
    }

    ScenarioWriter section(String name, int questions) {
        // Incremented first, so the first section is 1, as in labels like "1.3".
        section++;
        number = 0;
        // 0x10 is the section marker; the loader refuses any other byte there.
        return b(0x10).i(0).b(1).str(name).i(questions);
    }

    /** Marker, type code and the base part every question starts with. */
    ScenarioWriter question(int type, String name, String text, int weight) { return question(type, name, text, weight, ""); }

    /** The same with a background picture from the picture folder. */
    ScenarioWriter question(int type, String name, String text, int weight, String background) {
        b(1).b(type).b(0).i(0xFFFFFF).str(background).i(0).i(0);
        number++;
        asked = text;
        // Any of label, yesGoto, noGoto or button switches to the extended block, and packedGoto
        // is then not written.
        if (metka == null && yesGoto.isEmpty() && noGoto.isEmpty() && button == null) i(packedGoto);
        else {
            // the extended block: a goto button (at 20, 300), the moving picture, the labels
            i(0xFF00FF).b(button == null ? 0 : 1);
            if (button != null) i(1).i(20).i(300).i(100).i(30).i(20).i(300).str("").b(1).b(1).wide(button);
            b(move ? 1 : 0);
            // one picture moved along two points, at 100 % scale, 50 ms a step
            if (move) i(100 << 16 | 1).i(50).b(0).str("mover.png").i(20).i(200).i(40).i(40).i(2).i(20).i(200).i(400).i(200);
            // The default label is section.number, e.g. the third question of section 1 gets
            // "1.3".
            b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).str(metka != null ? metka : section + "." + number).str(yesGoto).str(noGoto);
        }
        str(sound).str(name);
        if (hints != null) {
            i(-1).i(hints.length);
            for (String hint : hints) yellowWindow(hint);
        }
        i(weight).b(homeWork.isEmpty() ? 0 : 1).str(homeWork).big(text).i(0).i(0).i(12).i(0);
        // These fields are cleared after every question, so each setting applies only to the next
        // one.
        sound = homeWork = yesGoto = noGoto = "";
        metka = button = null;
        hints = null;
        move = false;
        packedGoto = 0;
        return this;
    }

    /** A word-formula record holding one line of text (or none). */
    ScenarioWriter wf(String text) { return wf(0, 0, 300, 100, text); }

    /** One item a piece of text; "@@@00NAME" is a picture, "@@@00SND.GIFsound" a sound icon,
     *  "text|address" a link. */
    ScenarioWriter wf(int x1, int y1, int x2, int y2, String... items) {
        // A single empty item writes a count of 0 and no items.
        i(x1).i(y1).i(x2).i(y2).i(0).i(items.length == 1 && items[0].isEmpty() ? 0 : items.length);
        if (items.length == 1 && items[0].isEmpty()) return this;
        for (String item : items) {
            String text = item.split("\\|")[0];
            // A negative length marks a link, whose address follows as a wide string after the
            // text.
            i(0).i(0).i(0).i(0).i(0).i(12).b(1).i(0).i(0).i(item.contains("|") ? -text.length() : text.length());
            // One zero byte per char comes before the chars themselves.
            for (int k = 0; k < text.length(); k++) b(0);
            for (char c : text.toCharArray()) b(c >> 8).b(c);
            if (item.contains("|")) wide(item.split("\\|")[1]);
            b(0);
        }
        return this;
    }

    /**
     * Placed at (300, 120), 300 wide.
     */
    ScenarioWriter yellowWindow(String... text) { return yellowWindow(300, 120, 300, text); }

    /** At x, y, w wide; at 350, 10, 280 a question's text stands clear of the fields and areas of the examples. */
    ScenarioWriter yellowWindow(int x, int y, int w, String... text) { return i(x).i(y).i(w).i(200).b(1).b(1).wf("").wf(0, 0, w, 100, text); }

    /** Types 1, 2: answers marked Y or N; an answer of 3 chars or fewer would end the list. */
    ScenarioWriter choices(String... answers) {
        b(0).b(answers.length);
        for (String a : answers) big(a);
        // An empty answer ends the list; then answers.length + 1 more empty strings follow.
        big("");
        for (int k = 0; k <= answers.length; k++) big("");
        return this;
    }

    /** Type 3 (and the start of 7): the expected text is the answer after the Y. */
    ScenarioWriter etalon(String expected) { return etalon(expected, expected); }

    /** The same with the text kept as Etalon: for types 7 and 20 the calculator's start expression. */
    ScenarioWriter etalon(String expected, String etalon) {
        // Y marks the one answer as right.
        choices("Y" + expected);
        i(10).i(200).i(400).i(230).big(etalon).big(" ").big(" ").i(0).i(0);
        return b(0).b(0).b(0).b(0);
    }

    /** Types 4, 11, 16: answers, X1 Y1 X2 Y2, Etalon, (11: Template), separators, allowed errors. */
    ScenarioWriter text(int type, String[] answers, int x1, int y1, String etalon, int textError, int wordError) {
        choices(answers).i(x1).i(y1).i(0).i(0).big(etalon);
        // Type 11 writes Etalon a second time, as its Template.
        if (type == 11) big(etalon);
        return big(" ,.").big("").i(textError).i(wordError).b(1).b(0).b(0).b(1);
    }

    /** Types 6 and 15: areas clicked in order with the left button (picture type 1). */
    ScenarioWriter clicks(int[]... areas) {
        i(areas.length);
        // The area's x and y are written again after its size.
        for (int[] a : areas) i(a[0]).i(a[1]).i(a[2]).i(a[3]).i(a[0]).i(a[1]).str("").b(1).b(1);
        return yellowWindow(350, 10, 280, asked).b(1).b(0);
    }

    /** Types 8 and 14: the source pictures, then where each must go. */
    ScenarioWriter pictures(String file, int[][] sources, int[][] places, int testType) {
        for (int[][] list : new int[][][] {sources, places}) {
            i(list.length);
            // Pieces are numbered from 1, so source k and place k get the same number.
            for (int k = 0; k < list.length; k++) i(list[k][0]).i(list[k][1]).i(40).i(40).i(0).str(file).b(k + 1).b(1);
        }
        return b(0).b(testType).i(10).b(1).yellowWindow(350, 10, 280, asked);
    }

    /** Type 12: the vector (two points) and the allowed angle and length errors. */
    ScenarioWriter vector(int x1, int y1, int x2, int y2) {
        i(10).i(10).b(0).i(2).i(x1).i(y1).b(2).i(0xFF).i(x2).i(y2).b(2).i(0xFF);
        return b(1).yellowWindow(350, 10, 280, asked);
    }

    /** Type 13: the points of the graph and the allowed difference. */
    ScenarioWriter graph(int maxDifference, int[]... points) {
        i(maxDifference).b(0).i(points.length);
        for (int[] p : points) i(p[0]).i(p[1]).b(2).i(0xFF0000);
        return b(1).yellowWindow(350, 10, 280, asked);
    }

    /** Types 17 and 18: one menu of items, each going to an address. */
    ScenarioWriter menu(int menuMark, String[] items, String[] addresses, int[] marks) {
        i(1).wf(0, 0, 200, 20, "Меню").i(0).i(menuMark).i(items.length);
        // Each item sits 30 px below the one before: item 0 is at (10, 30)–(200, 50).
        for (int k = 0; k < items.length; k++) wf(10, 30 + 30 * k, 200, 50 + 30 * k, items[k]).wide(addresses[k]).i(marks[k]).i(0);
        return this;
    }

    /** Type 17: a caption and its menu. */
    ScenarioWriter captionScreen(String[] items, String[] addresses) {
        b(0).yellowWindow("").wf(0, 0, 300, 20, "Оглавление").i(0).i(0).i(640).i(20);
        return menu(0, items, addresses, new int[items.length]).i(0xFFFFFF).i(0xEEEEEE);
    }

    /** Type 18: a bar (navType 0 above, 1 below) of elements, each its type code and address. */
    ScenarioWriter navigator(int navType, int[] elements, String[] addresses) {
        b(0).yellowWindow("").wf("").i(0).i(0).i(640).i(40);
        i(1).wf(0, 0, 640, 39, "").i(0).i(-1).i(elements.length);
        for (int k = 0; k < elements.length; k++) {
            // Boxes are 70 px apart. The mark packs the code above bit 16 and navType in bits
            // 8–15, e.g. code 8 on bar 0 gives 0x80000.
            wf(5 + 70 * k, 5, 70 + 70 * k, 35, "E" + elements[k]).wide(addresses[k]).i(elements[k] << 16 | navType << 8).i(0);
        }
        return i(0xFFFFFF).i(0xEEEEEE);
    }

    /** Type 19: persons (family, name, parent name, login, password), each with a GUID, and the
     *  number of attempts. */
    ScenarioWriter login(int attempts, String[]... persons) {
        String[] labels = {"Фамилия", "Имя", "Отчество", "Логин", "Пароль"};
        b(0).yellowWindow("").i(persons.length);
        for (int p = 0; p < persons.length; p++) {
            i(5);
            for (int k = 0; k < 5; k++) {
                // Only the family field carries the attempts and a GUID, 0x1234 plus the person's
                // index.
                i(30).i(40 + 55 * k).i(300).i(30).str(persons[p][k]).wide(labels[k]).i(k == 0 ? attempts : 0).i(k == 0 ? 0x1234 + p : 0);
            }
        }
        return this;
    }

    /** The attempt counters of the .log entry: one byte a person, as updateZip reads them. */
    static byte[] attempts(int... left) {
        byte[] log = new byte[left.length];
        // Counts must fit in five bits (0–31) to survive the & 0x1f of the reader.
        for (int p = 0; p < left.length; p++) log[p] = (byte) ((0xe0 | left[p]) ^ 0xa7);
        return log;
    }

    /** Type 20: a horizontal slider from lower to upper with its step, starting at start. */
    ScenarioWriter slider(String expected, double lower, double upper, double step, double start) {
        // The slider starts with a type 7 number block: the expected value and a relative error of
        // 0.
        number(expected, 0).b(0).b(1).b(1).ext(lower).ext(upper).ext(step).ext(start);
        return i(10).i(10).i(200).i(250).i(60).i(0xDDDDDD);
    }

    /** Type 7: the expected number, with its relative error in billionths; the calculator starts empty. */
    ScenarioWriter number(String expected, int relError) { return etalon(expected, "").i(relError).i(0); }

    byte[] bytes() { return out.toByteArray(); }

    /** Writes a zip holding NAME.atv (STORED, as the applet's ZipInputStream needs). */
    static void writeZip(String zipPath, String entry, byte[] data) throws Exception {
        writeZip(zipPath, new String[] {entry}, new byte[][] {data});
    }

    static void writeZip(String zipPath, String[] entries, byte[][] data) throws Exception {
        // STORED entries need size and CRC set before putNextEntry, which ZipOutputStream
        // otherwise rejects.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zipPath))) {
          for (int k = 0; k < entries.length; k++) {
            ZipEntry e = new ZipEntry(entries[k]);
            e.setMethod(ZipEntry.STORED);
            // A fixed time.
            e.setTime(946684800000L); // the same bytes each time it is written
            e.setSize(data[k].length);
            CRC32 crc = new CRC32();
            crc.update(data[k]);
            e.setCrc(crc.getValue());
            z.putNextEntry(e);
            z.write(data[k]);
            z.closeEntry();
          }
        }
    }

    /** The example: two sections with kinds 0, 1, 2, 3 and 7, ten minutes. */
    static byte[] demo() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 10, 80, 0, true, 4, "Демонстрационный тест", 2);
        w.section("Арифметика", 3);
        // Weight 0: the information screen adds nothing to the score.
        w.question(0, "Начало", "", 0).b(1).yellowWindow("Ответьте на вопросы и нажмите кнопку завершения.");
        w.question(1, "Сумма", "Сколько будет 2 + 2?", 50).choices("N3 (три)", "Y4 (четыре)", "N5 (пять)");
        w.question(7, "Произведение", "Сколько будет 6 * 7? Введите число.", 50).number("42.0", 0);
        w.section("Слова", 2);
        w.question(2, "Чётные", "Отметьте чётные числа.", 50).choices("Y2 (два)", "N3 (три)", "Y8 (восемь)");
        w.question(3, "Столица", "Столица Франции (латиницей):", 50).etalon("Paris");
        return w.bytes();
    }

    /** The second example: one question of each kind beyond the five basic ones. */
    static byte[] kinds() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, true, 4, "Все виды вопросов", 3);
        w.section("Тексты и формулы", 5);
        w.question(4, "Свободный ответ", "Как называется наша планета?", 50).text(4, new String[] {"Yпланета Земля"}, 0, 0, "планета Земля", 10, 4);
        w.question(11, "Слово в тексте", "Исправьте ошибку.", 50).text(11, new String[] {"YМосква столица Франции", "YМосква столица России"}, 0, 0, "", 10, 4);
        w.question(16, "Выделение", "Выделите слово «кот».", 50).text(16, new String[] {"Yмама мыла кота"}, 10, 13, "", 0, 0);
        w.question(5, "Формула", "Запишите сумму 2 и 3.", 50).wf(10, 20, 300, 80, "2+3").b(1).yellowWindow(350, 10, 280, w.asked);
        w.question(20, "Ползунок", "Установите 7.", 50).slider("7.0", 0, 10, 1, 0);
        w.section("Мышь", 5);
        w.question(6, "Щелчки", "Щёлкните по двум областям.", 50).clicks(new int[] {20, 20, 100, 60}, new int[] {200, 20, 100, 60});
        w.question(15, "Области", "Выделите область.", 50).clicks(new int[] {20, 20, 100, 60});
        w.question(12, "Вектор", "Нарисуйте вектор вправо.", 50).vector(100, 200, 300, 200);
        w.question(13, "График", "Постройте прямую.", 50).graph(10, new int[] {100, 300}, new int[] {300, 100});
        w.question(8, "Сборка", "Перетащите квадрат на место.", 50, "board.png").pictures("", new int[][] {{20, 250}}, new int[][] {{300, 100}}, 0);
        w.section("Порядок и меню", 4);
        // Clicked as 0, 1, 2 by their leading digit, this order is graded right.
        w.question(9, "Порядок", "Расположите по возрастанию.", 50).choices("2 два", "0 ноль", "1 один");
        // The digits pair each left item with a right one: Москва with Россия, Париж with Франция.
        w.question(10, "Соответствие", "Сопоставьте столицы.", 50).choices("0 Москва", "1 Париж", "a0Россия", "b1Франция");
        w.question(14, "Перетаскивание", "Перетащите квадрат.", 50, "board.png").pictures("", new int[][] {{20, 250}}, new int[][] {{300, 100}}, 0);
        w.question(17, "Оглавление", "", 0).captionScreen(new String[] {"В начало"}, new String[] {"1.1"});
        return w.bytes();
    }

    /** The third example: the aids around a question. */
    static byte[] aids() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, true, 4, "Подсказки и помощь", 1).section("Помощь", 4);
        w.sound = "bell.wav";
        w.homeWork = "note.htm";
        w.hints = new String[] {"Шесть раз по семь.", "Это 40 и ещё 2."};
        w.question(7, "Калькулятор", "Сколько будет 6 * 7? (F10, «2x2», подсказки, комментарий)", 100).number("42.0", 0);
        w.question(5, "Греческие буквы", "Запишите α+β (кнопка «αβ» или F10).", 100).wf(10, 20, 300, 80, "α+β").b(1).yellowWindow(350, 10, 280, w.asked);
        w.metka = "move";
        w.move = true;
        w.question(0, "Демонстрация", "", 0).b(1).yellowWindow("Звук:", "@@@00SND.GIFbell.wav");
        // the page's button covers the screen, so the page has a screen of its own
        w.question(0, "Страница", "", 0).b(1).yellowWindow("Страница:", "@@@00HTML_page.htm.png");
        return w.bytes();
    }

    /** The fourth example: navigator bars, a jump on a right answer, a goto button to demo.zip,
     *  and (in navigation.voc) a glossary. */
    static byte[] navigation() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, false, 4, "Навигация", 2).section("Переходы", 5);
        // Only element 0 (code 0) has an address, 2.1.
        w.question(18, "Сверху", "", 0, "navbar.png").navigator(0, new int[] {0, 1, 2, 3, 8, 9, 4}, new String[] {"2.1", "", "", "", "", "", ""});
        w.question(18, "Снизу", "", 0, "navbar.png").navigator(1, new int[] {6, 7, 16, 17}, new String[] {"", "", "", ""});
        w.question(9, "Порядок", "Расположите по возрастанию.", 50).choices("2 два", "0 ноль", "1 один");
        w.yesGoto = "2.2";
        w.question(1, "Переход", "Верный ответ ведёт к 2.2.", 50).choices("Nневерно", "Yверно");
        w.button = "demo.zip";
        w.question(3, "Другой сценарий", "Кнопка внизу открывает demo.zip.", 50).etalon("alpha");
        w.section("Цель", 2).question(3, "Цель", "Сюда ведут переходы.", 50).etalon("beta");
        // The second item is a link back to 1.3.
        w.question(0, "Конец", "", 0).b(1).yellowWindow("Сюда ведёт верный ответ на вопрос 1.4.", "Вернуться к порядку|1.3");
        return w.bytes();
    }

    /**
     * Each line is "word#label"; a line without '#' has no label to jump to.
     */
    static final String GLOSSARY = "Атом#2.1\nМолекула#1.4\nСлово без ссылки\n";

    /** The fifth example: a login (Иванов Иван Иванович, ivan, secret; three tries) before a question. */
    static byte[] login() {
        ScenarioWriter w = new ScenarioWriter();
        w.test(All.KylixTestKey, 0, 80, 0, false, 4, "Вход", 1).section("Вход", 2);
        w.question(19, "Регистрация", "", 0).login(3, new String[] {"Иванов", "Иван", "Иванович", "ivan", "secret"});
        return w.question(3, "Вопрос", "Введите alpha.", 50).etalon("alpha").bytes();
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

    /** board.png: the field of the assembly questions, the piece to move at (20, 250); SND.GIF,
     *  mover.png and HTML_page.htm.png: the sound icon, the moving picture and a page's icon. */
    static void writePictures(java.io.File folder) throws Exception {
        folder.mkdirs();
        for (String icon : new String[] {"SND.GIF", "mover.png", "HTML_page.htm.png", "navbar.png"}) {
            // navbar.png matches the 640 × 40 bar; the icons are 15 × 15.
            java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(icon.startsWith("nav") ? 640 : 15, icon.startsWith("nav") ? 40 : 15, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = b.getGraphics();
            // a moving picture's top-left pixel gives its transparent colour: a margin of background
            int margin = icon.startsWith("mover") ? 3 : 0;
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, 15, 15);
            g.setColor(icon.startsWith("SND") ? java.awt.Color.orange : java.awt.Color.green);
            g.fillRect(margin, margin, 15 - 2 * margin, 15 - 2 * margin);
            javax.imageio.ImageIO.write(b, icon.startsWith("SND") ? "gif" : "png", new java.io.File(folder, icon));
        }
        java.awt.image.BufferedImage board = new java.awt.image.BufferedImage(640, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = board.getGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 640, 400);
        g.setColor(new java.awt.Color(0x3366CC));
        // The piece written at (20, 250) is 40 × 40. 24 = 20 + 4 and 32 = 40 − 8 leave a 4 px
        // margin.
        g.fillRect(24, 254, 32, 32); // on a margin of the background, which the piece keeps transparent
        g.setColor(java.awt.Color.lightGray);
        // The outline of the place at (300, 100), 40 × 40.
        g.drawRect(300, 100, 40, 40);
        javax.imageio.ImageIO.write(board, "png", new java.io.File(folder, "board.png"));
    }

    /** A short tone, the sound of the aids example (played from the class path). */
    static void writeSound(java.io.File wav) throws Exception {
        wav.getParentFile().mkdirs();
        byte[] tone = new byte[4000];
        for (int k = 0; k < tone.length; k++) tone[k] = (byte) (60 * Math.sin(k / 4.0));
        // 8 kHz, 8-bit, mono, signed, little-endian; 4000 samples last half a second.
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false);
        javax.sound.sampled.AudioInputStream in = new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(tone), format, tone.length);
        javax.sound.sampled.AudioSystem.write(in, javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
    }

    static byte[] helpFile(int type) {
        return new ScenarioWriter().wide(HELP[type]).bytes();
    }

    /** Writes the examples demo.zip and kinds.zip, the picture they use and UniarImages/Help0.zip ... Help20.zip. */
    public static void main(String[] args) throws Exception {
        String zip = args.length > 0 ? args[0] : "examples/demo.zip";
        java.io.File file = new java.io.File(zip);
        String name = file.getName();
        // The entry is named after the zip: "demo.zip" gives "demo.atv".
        writeZip(zip, name.substring(0, name.length() - 3) + "atv", demo());
        writeZip(new java.io.File(file.getAbsoluteFile().getParentFile(), "kinds.zip").getPath(), "kinds.atv", kinds());
        java.io.File folder = file.getAbsoluteFile().getParentFile();
        writePictures(new java.io.File(folder, "pics"));
        writeZip(new java.io.File(folder, "aids.zip").getPath(), "aids.atv", aids());
        writeSound(new java.io.File(folder, "snd/bell.wav"));
        writeZip(new java.io.File(folder, "navigation.zip").getPath(), new String[] {"navigation.atv", "navigation.voc"},
            new byte[][] {navigation(), GLOSSARY.getBytes("UTF-8")});
        // The .log comes first, as in startLogin.
        writeZip(new java.io.File(folder, "login.zip").getPath(), new String[] {"login.log", "login.atv"},
            new byte[][] {attempts(5), login()});
        java.io.File help = new java.io.File(file.getAbsoluteFile().getParentFile(), "UniarImages");
        help.mkdirs();
        // One help zip per kind, Help0 to Help20 for the 21 texts.
        for (int type = 0; type < HELP.length; type++) {
            writeZip(new java.io.File(help, "Help" + type + ".zip").getPath(), "Help" + type + ".txt", helpFile(type));
        }
    }
}
