/*
 * Holds the game's shared constant data for a MIDP (javax.microedition.lcdui) program: three
 * system fonts, all Russian on-screen text, key codes, screen geometry, numbered id families, and
 * the item, sword, recipe, unit-stat and experience tables. There are no methods and every field
 * is a static final constant, so the only runtime work happens once, when the interface is
 * initialized and its arrays and Font objects are built. The tables refer to each other by plain
 * numbers. An ITEM_ id matches an entry of itemNames, an entry of each of the two 70-entry item
 * sections of texts[1], and a pair of itemEffects, and recipes names items by the same ids. The
 * nine SWORD_ ids line up with swordNames, swordAttack and swordDefense, and the 24-column unit
 * tables share one column layout. rotationTable lists 25 unit vectors in 16.16 fixed point, 15
 * degrees apart (entry 6 is {0, 65536}, a quarter turn), with the last repeating the first.
 */
package app.anim.data;

import javax.microedition.lcdui.Font;

/**
 * Implementing this interface lets a class use every name below without the GameData prefix. As in
 * any Java interface, each field is implicitly public, static and final.
 */
public interface GameData {

    /**
     * Built once through Font.getFont when the interface is initialized. The three entries differ
     * only in size and are ordered small, medium, large, so FONT_SMALL, FONT_MEDIUM and FONT_LARGE
     * (0, 1, 2) select them directly; fonts[FONT_LARGE] is the SIZE_LARGE font. The final modifier
     * fixes only the array reference, so a change to an element made anywhere is seen by every
     * reader.
     */
    public final static Font[] fonts = {
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
    };
    /**
     * Indices into fonts; a value outside 0..2 throws ArrayIndexOutOfBoundsException there. Like
     * the other primitive constants here, these are compile-time constants that get copied into
     * each class using them when that class is compiled, so changing a value means recompiling
     * every user.
     */
    public final static int FONT_SMALL = 0;
    public final static int FONT_MEDIUM = 1;
    public final static int FONT_LARGE = 2;
    /**
     * Five layer numbers, 0..4, as plain ints with no type of their own, so the compiler cannot
     * tell a LAYER_ value from a FONT_ value or any other small number in this file.
     */
    public final static int LAYER_0 = 0;
    public final static int LAYER_1 = 1;
    public final static int LAYER_2 = 2;
    public final static int LAYER_3 = 3;
    public final static int LAYER_4 = 4;

    /**
     * Has four levels: group, section, entry and lines. texts[0] is empty. texts[1] has nine
     * sections: prompts, four area names, two 70-entry item lists indexed by ITEM_ id (a short one
     * and a longer one; entry 46 of the second reads "+5 ATК Меч"), fourteen "---" placeholders, a
     * grate message, tutorial lines, hints and hunter-mode notes. texts[2] holds 24 dialogue
     * scenes. In each line the first string is a speaker number such as "1", "14" or "-1", except
     * in the last scene, whose entries start directly with text. Many entries begin with an empty
     * string, and some are empty arrays.
     */
    public final static String[][][][] texts = {
            {},
            {
                    {{"Сохранить игру?", "Да            Нет"}, {"Синтезировать? "},
                            {"Сохранение..."}, {"пропустить - лев. софт"}},
                    {{"Канализация"}, {"Двор Замка"}, {"Библиотека"}, {"Покои"}},
                    {{"", "Лечение", "+ 50 здоровья", "Использ. в инвентаре"},
                            {"", "Восст. 50% маг. силы"}, {"", "Рубин", "Маг.ингридиент"}, {"", "Топаз", "Маг.ингридиент"},
                            {"", "Сапфир", "Маг.ингридиент"}, {""}, {""}, {""},
                            {"", "Бел.алмаз", "Маг.ингридиент"}, {"", "Черн.алмаз", "Маг.ингридиент"},
                            {"", "Ув. Атаки I", "Магич. улучшение оружия", "Увелич. силы атаки", "Используется в кузнице", "Новая формула!"},
                            {"", "Маг.защита I", "Магич. улучшение оружия", "Ув.защиты", "Используется в кузнице"},
                            {"", "Вампиризм I", "Магич. улучшение оружия", "Поглощ.чужой жизни", "Используется в кузнице"},
                            {"", "Шипы I", "Магич. улучшение оружия", "Круг шипов I", "Используется в кузнице"},
                            {"", "Кинжалы I", "Магич. улучшение оружия", "Лет.кинжалы", "Используется в кузнице"},
                            {"", "Ув.Атаки II", "Магич. улучшение оружия", "Ув.силы атаки II", "Используется в кузнице"},
                            {"", "Маг.защита II", "Магич. улучшение оружия", "Ув.защиты II", "Используется в кузнице"},
                            {"", "Вампиризм II", "Магич. улучшение оружия", "Поглощ.чуж.жизни II", "Используется в кузнице"},
                            {"", "Шипы II", "Круг шипов II", "Защита", "Используется в кузнице"},
                            {"", "Кинжалы II", "Магич. улучшение оружия", "Лет.кинжалы II", "Используется в кузнице"},
                            {"", "Ув.Атаки III", "Магич. улучшение оружия", "Знач.увел.атаки", "Используется в кузнице"},
                            {"", "Ув.защиты III", "Магич. улучшение оружия", "Знач.ув.защиты", "Используется в кузнице"},
                            {"", "Вампиризм III", "Магич. улучшение оружия", "Поглощ.чуж.жизни III", "Используется в кузнице"},
                            {"", "Шипы III", "Магич. улучшение оружия", "Круг шипов", "Используется в кузнице"},
                            {"", "Кинжалы III", "Магич. улучшение оружия", "Лет.кинжалы", "Используется в кузнице"},
                            {"", "Меч Теней", "Легендарный меч", "+70 АТК", "Новая формула!"},
                            {"", "Меч Крови", "Легендарный меч", "Меч Вампира", "Новая формула!"},
                            {"", "Формула создания", "+120 ATК"},
                            {"", "Бич Теней"},
                            {"", "Зелье Тайны"},
                            {"", "Зелье Атаки"},
                            {"", "Зелье Защиты"},
                            {"", "Зелье Жизни"},
                            {"", "Янтарь", "Формула создания"},
                            {"", "Аметист", "Формула создания"},
                            {"", "Изумруд", "Формула создания"},
                            {"", "Алмаз", "Формула создания"},
                            {"", "Черн. Алмаз", "Формула создания"},
                            {"", "Рубин", "Алмаз=3Рубина"},
                            {"", "Топаз", "Алмаз=3Топаза"},
                            {"", "Сапфир", "Алмаз=3Сапфира"},
                            {"", "Рубин", "Алмаз=10Рубинов"},
                            {"", "Топаз", "Алмаз=10Топазов"},
                            {"", "Сапфир", "Алмаз=10Сапфиров"},
                            {"", "Лечение", "+50 ХП"},
                            {"", "Маг.бутыль", "Ув.маг.силы"},
                            {"", "АТК+5", "Любимый меч"},
                            {"", "Длинный меч АТК+15", "Острейшее лезвие", "Пр.софт-инвентарь"},
                            {"", "Сабля ATК+30", "Оружие солдата"},
                            {"", "+99 ATК, Вампиризм", "Маг.глаз"},
                            {"", "+70 ATК, Анти-Вампир", "Тень Меча"},
                            {"", "+25 ATК Палаш", "Отличный меч"},
                            {"", "+50 ATК Меч Холода", "Большой меч", "Обновление энциклопедии"},
                            {"", "+120 ATК Лезвие", "Наполняет силой"},
                            {"", "Кровопийца"},
                            {""},
                            {""},
                            {""},
                            {""},
                            {""},
                            {""},
                            {""},
                            {"", "Рецепт", "Используется в кузнице", "Повыш. защиты"},
                            {"", "Дост.тайны зелье"},
                            {"", "Дост.атаки зелье"},
                            {"", "Дост.защиты зелье"},
                            {"", "Дост.жизни зелье"},
                            {""},
                            {""},
                            {"", "Магический глаз", "Показывает жизнь врага", "Обновление энциклопедии"}
                    },
                    {
                            {"", "+50 ХП"},
                            {""},
                            {"", "Рубин", "Магический камень"},
                            {"", "Топаз", "Магический камень"},
                            {"", "Сапфир", "Магический камень"},
                            {"", "Янтарь", "Рубин+Д.камень"},
                            {"", "Изумруд", "Сапфир"},
                            {"", "Аметист", "Рубин+Сапфир"},
                            {"", "Алмаз", "Больш.маг.силы"},
                            {"", "Черн.Алмаз", "Огр.маг.силы"},
                            {"", "Доп.оруж.маг", "+5 ATК"},
                            {"", "Доп.оруж.маг", "+ 4 ЗАЩ"},
                            {"", "Доп.оруж.маг", "50% вер.", "+ 8 ХП"},
                            {"", "Доп.оруж.маг", "30% вер.", "Шипы"},
                            {"", "Доп.оруж.маг", "20% вер.", "Кинжалы"},
                            {"", "Доп.оруж.маг", "+15 ATК"},
                            {"", "Доп.оруж.маг", "+12 ЗАЩ"},
                            {"", "Доп.оруж.маг", "50% вер.", "+12 ХП"},
                            {"", "Доп.оруж.маг", "30% вер.", "Шипы"},
                            {"", "Доп.оруж.маг", "20% вер.", "Кинжалы"},
                            {"", "Доп.оруж.маг", "+30 ATК"},
                            {"", "Доп.оруж.маг", "+24 ЗАЩ"},
                            {"", "Доп.оруж.маг", "50% вер.", "+16 ХП"},
                            {"", "Доп.оруж.маг", "30% вер.", "Шипы"},
                            {"", "Доп.оруж.маг", "20% вер.", "Кинжалы"},
                            {"", "Меч Тени", "+77 ATК"},
                            {"", "Меч Крови", "+99 ATК", "Вампиризм"},
                            {"", "Лезвие Ада"},
                            {"", "Бич Тени"},
                            {"", "Зелье Тайны"},
                            {"", "Зелье Атаки"},
                            {"", "Зелье Защиты"},
                            {"", "Зелье Жизни"},
                            {"", "Янтарь", "=Рубин+Топаз"},
                            {"", "Аметист", "=Рубин+Сапфир"},
                            {"", "Изумруд", "=Сапфир+Топаз"},
                            {"", "Алмаз", "=Рубин+Сапфир"},
                            {"", "Ч.Алмаз", "=Д.Камни+Хрусталь"},
                            {"", "Алмаз=3Рубина", "Алмаз+Рубин"},
                            {"", "Алмаз=3Топаза", "Алмаз+Топаз"},
                            {"", "Алмаз=3Сапфира", "Алмаз+Сапфир"},
                            {"", "Алмаз=10Рубинов", "Черн.Алмаз+Рубин"},
                            {"", "Алмаз=10Топазов", "Черн.Алмаз,Сапфир,Д.Камни"},
                            {"", "Алмаз=10Сапфиров", "Черн.Алмаз+Сапфир"},
                            {""},
                            {""},
                            {"", "+5 ATК Меч", "Любимое оружие"},
                            {"", "+15 ATК Длин. меч", "Острейшее лезвие"},
                            {"", "+30 ATК Сабля", "Оружие солдата"},
                            {"", "+99 ATК Таинств.меч", "+99AT таинственный меч", "кровожадный"},
                            {"", "+70 ATК Меч Тени", "Анти-Вампир", "Почти невидимый"},
                            {"", "+25 ATК", "Большой меч"},
                            {"", "+50 ATК Магич.меч", "+100% к кинжалам", "доп.кинжалы"},
                            {"", "+120 ATК", "Даёт силы"},
                            {"", "+200 ATК Легендарный меч", "Кровопийца", "Пьет кровь демонов"},
                            {""},
                            {"", "9 - лет.мышь", "Превратиться", "в лет мышь"},
                            {"", "Нажать на 8", "в воздухе", "и подпрыгнуть!"},
                            {"", "8, 2 ", "Взлететь очень высоко!"},
                            {"", "8 затем 4,6 ", "проникновение в узкие", "места!"},
                            {"", "Туман", "7 - туман", "Прох.через решетку"},
                            {"", "Форма вампира"},
                            {"", "Кузница", "Улучшение оружия", "и прочее..."},
                            {"", "Магич. улучшения", "3 уровня магии", "работают для"},
                            {"", "улучшения показателей", "Сущ. 2 вида атак.магии"},
                            {"", "улучшения показателей", "и 3 вида защ. магии"},
                            {"", "Зелья улучшают параметры", "можно выпить макс. 30 зелий!"},
                            {"", "Формулы хранятся", "в замке, заключены", "в лапах монстров"},
                            {"", "Есть три вида формул", "Рядовые, необычные и", "секретные, спрятанные в тайниках."},
                            {"", "Магический глаз", "Артефакт показывающий жизнь", "могущественных созданий."}
                    },
                    {{"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}, {"---"}},
                    {{"", "Решетка!", "Не пройти!"}},
                    {
                            {"", "4, 6 - бег"},
                            {"", "5 - атака"},
                            {"", "2 - прыжок", "8 - присесть"},
                            {"", "1, 3 - карта"},
                            {"", "Поменять меч, нажмите", "п.софт - инвентарь"},
                            {"", "Формула Атака I", "Используется в кузнице", "Как и другие формулы", "Инвентарь"},
                            {"", "Меч Крови, энцикл.", "Добавленно"},
                            {"", "Меч Холода, энцикл.", "Добавленно"},
                            {"", "Навык скольжения", "8, затем 5,6", "Обновление энциклопедии"},
                            {"", "Двойной прыжок", "2, затем 2 в прыжке", "Обновление энциклопедии"},
                            {"", "Туманная форма", "7 - туман", "Обновление энциклопедии"},
                            {"", "Верт.прыжок", "8, 2 быстро", "Обновление энциклопедии"},
                            {"", "Лет. мышь", "9 - превр. в лет.мышь", "Обновление энциклопедии"},
                            {},
                            {}
                    },
                    //hints
                    {
                            {"", "1,3 - карта", "изучите карту", "просто"},
                            {"", "Кузница", "Лаборатория"},
                            {"", "Создание", "Улучшение"},
                            {"", "9 - превр. в летуч. мышь", "Полет", "Избегает атаки"},
                            {"", "7 - туманная форма", "Проход. через решетки", "Избегает атаки"},
                            {"", "Хол. меч вызыв.100%", "Доп.кинжалов!"},
                            {"", "Длин.меч сократ.100%", "Чары ???"},
                            {"", "Меч Крови вызыв. 100%", "Вампиризм!"},
                            {"", "Хорошее оружие лучше", "хорошей магии!"},
                            {"", "Изучайте врагов", "и будет проще..."},
                            {"", "Легенда о Биче Тени", "вампироубийце...", "Волнует сердце!"},
                            {"", "Поднимите уровнень", "что бы убить сильного врага!"},
                            {"", "Магический глаз позволяет", "видеть жизнь врага."},
                            {"", "Переводчик", "желает вам", "приятной игры!"},
                            {"", "Легк.меч - быстрее", "Тяжел. - медленние", "Это иногда критично!"},
                            {"", "Энциклопедия", "практически бесполезна!"},
                            {"", "Меч Тени не может", "использ. маг. вампиризм!"},
                            {"", "Ищите формулы везде!", "Не используйте туман в битве!"}
                    },
                    //hunter mode
                    {{"", "Режим охотника отличается...", "Противники возрождаются"},
                            {"", "Вы можете", "сделать оружие!"},
                            {"", "Зелья очень полезная вещь.", "3 класса модернизации", "и всё..."},
                            {"", "В режиме Охотник", "есть новое", "сильное оружие!"},
                            {"", "В режиме Охотник", "есть спец. рецепты!"},
                            {"", "Это только первая", "часть игры!", "Результат:"}
                    }
            },
            //dialogue scenes; each line starts with the speaker id
            {{{"-1", "Город утонул в крови", "Джеймс чудом выжил"}},
                    {{"1", "Этот замок огромен...", "Будет тяжело", "отыскать графа."}},
                    {{"17", "Эта встреча...", "Я ждал её..."}, {"1", "Я знаю тебя, ты Тиса", "грязный убийца!", "Сдохни!"}},
                    {{"1", "Что это такое!?", "Что за злая сила?", "..."}, {"17", "Прошу...", "Примите власть..."},
                            {"1", "О чём ты говоришь?"},
                            {"17", "Граф... ждёт..."},
                            {"1", "Как трясутся руки", "Но...я стал сильнее", "как пахнет кровью"},
                            {"-1", "Навык скольжения", "8, затем 5,6", "Обновление энциклопедии"}
                    },
                    {{"1", "Мария!"}, {"16", "Ты пришел", "Я ждала тебя"},
                            {"1", "Что ты тут делаешь?"}, {"16", "Спасаю тебя"},
                            {"1", "....", "Эй!Ты не Мария!", "Она была против моей мести!", "Кто ты?"}, {"16", "Ха...Ха...Ха...", "Ты умен... Можешь", "называть меня Суккубом..."},
                            {"1", "Отправляйся в", "бездну, демон!"},
                            {"16", "Только после тебя", "дорогой!"}
                    },
                    {{"1", "Что!?", "Что за злая сила?!"}, {"16", "Ты.. Я.. Это... Это...", "Это честь для меня!"},
                            {"1", "Стой! Что это?!", "Я не могу принять!", "Это дьявольское!"},
                            {"16", "Милый, думаешь", "у тебя есть выбор?", "Ха ха ха ха..."},
                            {"1", "Мерзавка...", "Как это понять...", "...есть выбор?!"},
                            {"-1", "Туманная форма", "7 - туман", "Обновление энциклопедии"}
                    },
                    {{"14", "Добро пожаловать", "человек?", "Нет, думаю, нет..."},
                            {"1", "Убирайся ", "исчадие ада!"},
                            {"14", "Граф приказал", "оказать вам честь!"}},
                    {{"1", "Получи тварь!", "Кружится голова"},
                            {"14", "Ах ха ха ха ха!", "Новый цикл?!", "Очень интересно."},
                            {"1", "Моя кровь горит!", "Что происходит?"},
                            {"14", "Пробуждение", "Граф... ждёт..."},
                            {"1", "Проклятье! Стой!", "Принимая эту силу", "я боюсь её сущности..."},
                            {"-1", "Двойной прыжок", "2, затем 2 в прыжке", "Обновление энциклопедии"}
                    },
                    {{"15", "(шипение ненависти)", "Демон! Демон! Убей всех!"},
                            {"1", "Как скажешь!"}},
                    {{"15", "(шипит)"}, {"1", "Ты не прав.", "Я не демон!"}, {"15", "Кровавый демон!"},
                            {"1", "Я уничтожаю зло", "А это его логово", "...", "Что, я не прав?"},
                            {"15", "(смеётся)", "..."},
                            {"1", "Тварь! К черту!", "Где граф?"},
                            {"15", "(шипит)"},
                            {"-1", "Вертикальный прыжок", "8, 2 быстро", "Обновление энциклопедии"}},
                    {{"1", "Граф! Вот и ты!"}, {"18", "Я так сентиментален."}, {"18", "Я хочу подарить тебе"}, {"1", "свою смерть!"}},
                    {{"18", "И это всё?", "Я разочарован."}, {"1", "Замолчи!", "Мне нужна сила!", "Сильнейшая из сил!!!"}},
                    {{"18", "...", "Юноша, вам нужна",  "больше чем просто сила..."}},
                    {{"1", "Кровь закипает!!!", "Это... Власть", "Желание", "Убивать", "Граф?!", "Ты самоубийца?!"},
                            {"18", "Наслаждайтесь","С нетерпением жду","следующей встречи!"}
                    },
                    {{"1", "Проклятье! Стой!"},
                            {"1", "...", "Тело дрожит", "от удовольствия.", "Замечательное", "ощущение... силы", "... силы демона? Нет...", "Что я мог сделать?"},
                            {"-1", "Летучая мышь", "9 - превр. в лет.мышь", "Обновление энциклопедии"}
                    },
                    {{"14", "Рад видеть вас!"},
                            {"1", "Убирайся! Мне", "нужен только граф!"},
                            {"14", "К несчастью, я", "не могу позволить", "вам пройти."},
                            {"1", "Перед смертью", "ты пожалеешь!"},
                            {"14", "Вынужден вас", "разочаровать..."}},
                    {{"14", "Аааааааааа!", "Тысяча лет! ", "Тысяча человек!", "И вы первый, кто..."},
                            {"1", "Просто исчезни!", "Мне нужен граф!"},
                            {"14", "Он наверху...", "он ждет вас..."},
                            {"1", "Кровь за кровь", "Почему я зашёл", "столь далеко?!"}},
                    {{"18", "Какая чудесная ночь!", "Полная луна светит так ярко!", "Тысячу лет назад было", "так же прекрасно.", "Тогда я в первый раз", "увидел этот замок.", "Он звал меня. Ты понимаешь?"},
                            {"1", "Заткнись!", "Хватит болтать!"},
                            {"18", "Юноша, тише.", "Насладитесь ночью", "Вы должны полюбить её..."}},
                    {{"18", "Три года назад", "Я внедрил демона", "в тело человека.", "А потом кормил его", "Страхом и ненавистью", "Что бы он рос быстрее."},
                            {"1", "Сила демона...", "Сила и красота...", "Нет, нет.", "...", "Я...не могу быть... демоном"},
                            {"18", "Вечная жизнь", "Могущество, богатство, власть", "Боль, страх, ненависть...", "Пыль утекающая сквозь пальцы!", "Возьми мою кровь!", "Возьми весь мир!"},
                            {"1", "Нет!!!", "Я человек!!!"},
                            {"18", "Юноша, тише.", "Спасибо! Смерть...", "долгожданная..."}},
                    {{"1", "Мария, ты была права", "Я не должен был...", "Ааааааааа!!!!"}},
                    {
                            {"1", ""}
                    },
                    {
                            {"18", ""}
                    },
                    {
                            {"1", "Ха ха ха ха ха ха ..."}
                    },
                    {
                            {"Ха ха ха ха ха ха ...", "Рассвет...", "Замок исчезает", "что бы однажды появится", "снова в другую", "лунную ночь..."},
                            {"Игра пройдена!", "Сохранение...", "Исп. сохран. для", "Режима Охотник", "Нов.возможн,усил.", "враги и оружие!", "Попробуйте!"},
                            {"Три года...", "пыток страхом...", "ночные убийства", "жертвы вампира", "но люди молчали", "и однажды ночью", "город потонул в крови", "Мария, моя жена, и я", "Только мы избежали", "мучительной смерти.", "Прости, любимая", "но я должен", "отомстить, и за твою боль", "тоже... Я вырежу", "сердце графа", "за его преступления!"}
                    }
            }
    };


    /**
     * Plain int with no unit attached here; LONG_DELAY further down is 500 in the same int form,
     * 6.25 times this value.
     */
    public final static int FRAME_DELAY = 80;
    /**
     * These equal the MIDP Canvas codes KEY_NUM0..KEY_NUM9, which are the character codes of
     * '0'..'9' (48..57). So KEY_NUM0 + d is the code of digit key d; for example 48 + 5 = 53 =
     * KEY_NUM5.
     */
    public final static int KEY_NUM0 = 48;
    public final static int KEY_NUM1 = 49;
    public final static int KEY_NUM2 = 50;
    public final static int KEY_NUM3 = 51;
    public final static int KEY_NUM4 = 52;
    public final static int KEY_NUM5 = 53;
    public final static int KEY_NUM6 = 54;
    public final static int KEY_NUM7 = 55;
    public final static int KEY_NUM8 = 56;
    public final static int KEY_NUM9 = 57;
    /**
     * 35 and 42 are the character codes of '#' and '*', the same values as Canvas.KEY_POUND and
     * Canvas.KEY_STAR.
     */
    public final static int KEY_POUND = 35;
    public final static int KEY_STAR = 42;
    /**
     * Negative codes lie outside the character range. MIDP leaves such codes to each device, so
     * these arrow values, like the soft-key and back values below, only match devices that report
     * exactly these numbers.
     */
    public final static int KEY_UP_ARROW = -1;
    public final static int KEY_DOWN_ARROW = -2;
    public final static int KEY_LEFT_ARROW = -3;
    public final static int KEY_RIGHT_ARROW = -4;
    /**
     * KEY_SOFTKEY3 is -5, which falls between the arrow values -1..-4 and the soft-key values -6
     * and -7. So a range test such as code <= -1 && code >= -4 selects only the arrows.
     */
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;
    /**
     * -99998 and -99999 lie far from every other key value defined here, so neither equals any of
     * them.
     */
    public static final int KEY_SEND = -99998;
    public static final int KEY_BACK = -11;
    public static final int KEY_END = -99999;
    /**
     * The screen is 240 by 320. The view is as wide as the screen and starts at VIEW_X 0, VIEW_Y
     * 43. With VIEW_HEIGHT 260 it ends at y = 303, leaving 43 rows above it and 17 below it within
     * SCREEN_HEIGHT.
     */
    public final static int SCREEN_WIDTH = 240;
    public final static int VIEW_WIDTH = 240;
    public final static int SCREEN_HEIGHT = 320;
    public final static int VIEW_HEIGHT = 260;
    public final static int VIEW_X = 0;
    public final static int VIEW_Y = 43;
    /**
     * Alignment codes 0, 1, 2 for left, center and right. This is the file's own numbering, not
     * the Graphics anchor bit flags (LEFT 4, HCENTER 1, RIGHT 8), so these values cannot be passed
     * to drawString as anchors unchanged.
     */
    public final static int ALIGN_LEFT = 0;
    public final static int ALIGN_CENTER = 1;
    public final static int ALIGN_RIGHT = 2;
    /**
     * Taking MARGIN_X from both sides of the 240-wide screen leaves 200; taking MARGIN_Y from both
     * ends of the 320-high screen leaves 280.
     */
    public final static int MARGIN_X = 20;
    public final static int MARGIN_Y = 20;
    /**
     * Declared as byte, so any new value must stay within -128..127; the same limit applies to
     * every byte constant and byte table below.
     */
    public final static byte TEXT_WIDTH = 30;

    /**
     * Stage numbers start at 1, not 0: STAGE_1 is 1 and STAGE_22 is 22. An array indexed directly
     * by stage therefore needs 23 slots, or the index must be stage - 1.
     */
    public final static byte STAGE_1 = 1;
    public final static byte STAGE_2 = 2;
    public final static byte STAGE_3 = 3;
    public final static byte STAGE_4 = 4;
    public final static byte STAGE_5 = 5;
    public final static byte STAGE_6 = 6;
    public final static byte STAGE_7 = 7;
    public final static byte STAGE_8 = 8;
    public final static byte STAGE_9 = 9;
    public final static byte STAGE_10 = 10;
    public final static byte STAGE_11 = 11;
    public final static byte STAGE_12 = 12;
    public final static byte STAGE_13 = 13;
    public final static byte STAGE_14 = 14;
    public final static byte STAGE_15 = 15;
    public final static byte STAGE_16 = 16;
    public final static byte STAGE_17 = 17;
    public final static byte STAGE_18 = 18;
    public final static byte STAGE_19 = 19;
    public final static byte STAGE_20 = 20;
    public final static byte STAGE_21 = 21;
    public final static byte STAGE_22 = 22;
    /**
     * STATE_NONE is -1, one below STATE_0, so a test such as state >= STATE_0 separates "no state"
     * from the eighteen named states 0..17.
     */
    public final static byte STATE_NONE = -1;
    public final static byte STATE_0 = 0;
    public final static byte STATE_1 = 1;
    public final static byte STATE_2 = 2;
    public final static byte STATE_3 = 3;
    public final static byte STATE_4 = 4;
    public final static byte STATE_5 = 5;
    public final static byte STATE_6 = 6;
    public final static byte STATE_7 = 7;
    public final static byte STATE_8 = 8;
    public final static byte STATE_9 = 9;
    public final static byte STATE_10 = 10;
    public final static byte STATE_11 = 11;
    public final static byte STATE_12 = 12;
    public final static byte STATE_13 = 13;
    public final static byte STATE_14 = 14;
    public final static byte STATE_15 = 15;
    public final static byte STATE_16 = 16;
    public final static byte STATE_17 = 17;
    /**
     * Twenty-five animation ids, 0..24, all bytes.
     */
    public final static byte ANIM_0 = 0;
    public final static byte ANIM_1 = 1;
    public final static byte ANIM_2 = 2;
    public final static byte ANIM_3 = 3;
    public final static byte ANIM_4 = 4;
    public final static byte ANIM_5 = 5;
    public final static byte ANIM_6 = 6;
    public final static byte ANIM_7 = 7;
    public final static byte ANIM_8 = 8;
    public final static byte ANIM_9 = 9;
    public final static byte ANIM_10 = 10;
    public final static byte ANIM_11 = 11;
    public final static byte ANIM_12 = 12;
    public final static byte ANIM_13 = 13;
    public final static byte ANIM_14 = 14;
    public final static byte ANIM_15 = 15;
    public final static byte ANIM_16 = 16;
    public final static byte ANIM_17 = 17;
    public final static byte ANIM_18 = 18;
    public final static byte ANIM_19 = 19;
    public final static byte ANIM_20 = 20;
    public final static byte ANIM_21 = 21;
    public final static byte ANIM_22 = 22;
    public final static byte ANIM_23 = 23;
    public final static byte ANIM_24 = 24;
    /**
     * Twenty-eight sprite ids, 0..27, all within byte range.
     */
    public final static byte SPRITE_0 = 0;
    public final static byte SPRITE_1 = 1;
    public final static byte SPRITE_2 = 2;
    public final static byte SPRITE_3 = 3;
    public final static byte SPRITE_4 = 4;
    public final static byte SPRITE_5 = 5;
    public final static byte SPRITE_6 = 6;
    public final static byte SPRITE_7 = 7;
    public final static byte SPRITE_8 = 8;
    public final static byte SPRITE_9 = 9;
    public final static byte SPRITE_10 = 10;
    public final static byte SPRITE_11 = 11;
    public final static byte SPRITE_12 = 12;
    public final static byte SPRITE_13 = 13;
    public final static byte SPRITE_14 = 14;
    public final static byte SPRITE_15 = 15;
    public final static byte SPRITE_16 = 16;
    public final static byte SPRITE_17 = 17;
    public final static byte SPRITE_18 = 18;
    public final static byte SPRITE_19 = 19;
    public final static byte SPRITE_20 = 20;
    public final static byte SPRITE_21 = 21;
    public final static byte SPRITE_22 = 22;
    public final static byte SPRITE_23 = 23;
    public final static byte SPRITE_24 = 24;
    public final static byte SPRITE_25 = 25;
    public final static byte SPRITE_26 = 26;
    public final static byte SPRITE_27 = 27;
    /**
     * MENU_ (0..5) and MODE_ (0..3) are separate small families that reuse the same numbers.
     * Nothing in their types stops a MENU_ value from being passed where a MODE_ value is
     * expected.
     */
    public final static byte MENU_0 = 0;
    public final static byte MENU_1 = 1;
    public final static byte MENU_2 = 2;
    public final static byte MENU_3 = 3;
    public final static byte MENU_4 = 4;
    public final static byte MENU_5 = 5;
    public final static byte MODE_0 = 0;
    public final static byte MODE_1 = 1;
    public final static byte MODE_2 = 2;
    public final static byte MODE_3 = 3;
    /**
     * Values 7 and 8 have no name in this family, which runs 0..6 and then 9..13. A table indexed
     * by ACTION_ therefore needs 14 slots even though only 12 names exist.
     */
    public final static byte ACTION_0 = 0;
    public final static byte ACTION_1 = 1;
    public final static byte ACTION_2 = 2;
    public final static byte ACTION_3 = 3;
    public final static byte ACTION_4 = 4;
    public final static byte ACTION_5 = 5;
    public final static byte ACTION_6 = 6;
    public final static byte ACTION_9 = 9;
    public final static byte ACTION_10 = 10;
    public final static byte ACTION_11 = 11;
    public final static byte ACTION_12 = 12;
    public final static byte ACTION_13 = 13;
    /**
     * Only two values, 0 and 1, so 1 - facing switches from one to the other.
     */
    public final static byte FACING_0 = 0;
    public final static byte FACING_1 = 1;
    /**
     * MOVE_, JUMP_ and ATTACK_ each run 0..4; HIT_ runs 0..2; FORM_, DOOR_ and SWITCH_ each run
     * 0..3. All are bytes that share numbers with one another.
     */
    public final static byte MOVE_0 = 0;
    public final static byte MOVE_1 = 1;
    public final static byte MOVE_2 = 2;
    public final static byte MOVE_3 = 3;
    public final static byte MOVE_4 = 4;
    public final static byte JUMP_0 = 0;
    public final static byte JUMP_1 = 1;
    public final static byte JUMP_2 = 2;
    public final static byte JUMP_3 = 3;
    public final static byte JUMP_4 = 4;
    public final static byte ATTACK_0 = 0;
    public final static byte ATTACK_1 = 1;
    public final static byte ATTACK_2 = 2;
    public final static byte ATTACK_3 = 3;
    public final static byte ATTACK_4 = 4;
    public final static byte HIT_0 = 0;
    public final static byte HIT_1 = 1;
    public final static byte HIT_2 = 2;
    public final static byte FORM_0 = 0;
    public final static byte FORM_1 = 1;
    public final static byte FORM_2 = 2;
    public final static byte FORM_3 = 3;
    public final static byte DOOR_0 = 0;
    public final static byte DOOR_1 = 1;
    public final static byte DOOR_2 = 2;
    public final static byte DOOR_3 = 3;
    public final static byte SWITCH_0 = 0;
    public final static byte SWITCH_1 = 1;
    public final static byte SWITCH_2 = 2;
    public final static byte SWITCH_3 = 3;
    public final static byte EFFECT_0 = 0;
    public final static byte EFFECT_1 = 1;
    public final static byte EFFECT_2 = 2;
    public final static byte EFFECT_3 = 3;
    public final static byte EFFECT_4 = 4;
    public final static byte EFFECT_5 = 5;
    /**
     * EFFECT_LIMIT equals EFFECT_5, both 5. A loop running while i < EFFECT_LIMIT covers
     * EFFECT_0..EFFECT_4 and stops before EFFECT_5, so each comparison against it has to choose <
     * or <= on purpose.
     */
    public final static byte EFFECT_LIMIT = 5;
    /**
     * These offsets step by 2 (0, 2, 4); there are no odd values.
     */
    public final static byte OFFSET_0 = 0;
    public final static byte OFFSET_2 = 2;
    public final static byte OFFSET_4 = 4;
    /**
     * PICKUP_ runs 0..6, followed by TRAP_ 0..3, PLATFORM_ 0..6 and OBJECT_ 0..11, each counting
     * up from 0 with no gaps.
     */
    public final static byte PICKUP_0 = 0;
    public final static byte PICKUP_1 = 1;
    public final static byte PICKUP_2 = 2;
    public final static byte PICKUP_3 = 3;
    public final static byte PICKUP_4 = 4;
    public final static byte PICKUP_5 = 5;
    public final static byte PICKUP_6 = 6;
    public final static byte TRAP_0 = 0;
    public final static byte TRAP_1 = 1;
    public final static byte TRAP_2 = 2;
    public final static byte TRAP_3 = 3;
    public final static byte PLATFORM_0 = 0;
    public final static byte PLATFORM_1 = 1;
    public final static byte PLATFORM_2 = 2;
    public final static byte PLATFORM_3 = 3;
    public final static byte PLATFORM_4 = 4;
    public final static byte PLATFORM_5 = 5;
    public final static byte PLATFORM_6 = 6;
    public final static byte OBJECT_0 = 0;
    public final static byte OBJECT_1 = 1;
    public final static byte OBJECT_2 = 2;
    public final static byte OBJECT_3 = 3;
    public final static byte OBJECT_4 = 4;
    public final static byte OBJECT_5 = 5;
    public final static byte OBJECT_6 = 6;
    public final static byte OBJECT_7 = 7;
    public final static byte OBJECT_8 = 8;
    public final static byte OBJECT_9 = 9;
    public final static byte OBJECT_10 = 10;
    public final static byte OBJECT_11 = 11;
    /**
     * Fifteen ids, 0..14, with no gaps.
     */
    public final static byte UNLOCK_0 = 0;
    public final static byte UNLOCK_1 = 1;
    public final static byte UNLOCK_2 = 2;
    public final static byte UNLOCK_3 = 3;
    public final static byte UNLOCK_4 = 4;
    public final static byte UNLOCK_5 = 5;
    public final static byte UNLOCK_6 = 6;
    public final static byte UNLOCK_7 = 7;
    public final static byte UNLOCK_8 = 8;
    public final static byte UNLOCK_9 = 9;
    public final static byte UNLOCK_10 = 10;
    public final static byte UNLOCK_11 = 11;
    public final static byte UNLOCK_12 = 12;
    public final static byte UNLOCK_13 = 13;
    public final static byte UNLOCK_14 = 14;
    /**
     * SOUND_ runs 0..9 and MUSIC_ runs 0..8; the two ranges overlap in value, so a sound id and a
     * music id can be equal numbers.
     */
    public final static byte SOUND_0 = 0;
    public final static byte SOUND_1 = 1;
    public final static byte SOUND_2 = 2;
    public final static byte SOUND_3 = 3;
    public final static byte SOUND_4 = 4;
    public final static byte SOUND_5 = 5;
    public final static byte SOUND_6 = 6;
    public final static byte SOUND_7 = 7;
    public final static byte SOUND_8 = 8;
    public final static byte SOUND_9 = 9;
    public final static byte MUSIC_0 = 0;
    public final static byte MUSIC_1 = 1;
    public final static byte MUSIC_2 = 2;
    public final static byte MUSIC_3 = 3;
    public final static byte MUSIC_4 = 4;
    public final static byte MUSIC_5 = 5;
    public final static byte MUSIC_6 = 6;
    public final static byte MUSIC_7 = 7;
    public final static byte MUSIC_8 = 8;
    /**
     * Twenty-one ids, 0..20, one for each column of a statTables row, so statTables[row][STAT_20]
     * is the last column.
     */
    public final static byte STAT_0 = 0;
    public final static byte STAT_1 = 1;
    public final static byte STAT_2 = 2;
    public final static byte STAT_3 = 3;
    public final static byte STAT_4 = 4;
    public final static byte STAT_5 = 5;
    public final static byte STAT_6 = 6;
    public final static byte STAT_7 = 7;
    public final static byte STAT_8 = 8;
    public final static byte STAT_9 = 9;
    public final static byte STAT_10 = 10;
    public final static byte STAT_11 = 11;
    public final static byte STAT_12 = 12;
    public final static byte STAT_13 = 13;
    public final static byte STAT_14 = 14;
    public final static byte STAT_15 = 15;
    public final static byte STAT_16 = 16;
    public final static byte STAT_17 = 17;
    public final static byte STAT_18 = 18;
    public final static byte STAT_19 = 19;
    public final static byte STAT_20 = 20;
    /**
     * 21 stat ids split into exactly seven groups of STAT_GROUP_SIZE 3.
     */
    public final static byte STAT_GROUP_SIZE = 3;
    /**
     * Two modes, 0 and 1. statTables, attackTable, defenseTable and baseHealth each have exactly
     * two rows, the same count.
     */
    public final static byte GAME_MODE_NORMAL = 0;
    public final static byte GAME_MODE_HUNTER = 1;
    /**
     * PANEL_ and TAB_ each run 0..4, SLOT_ runs 0..3, and CHOICE_ runs 0..2.
     */
    public final static byte PANEL_0 = 0;
    public final static byte PANEL_1 = 1;
    public final static byte PANEL_2 = 2;
    public final static byte PANEL_3 = 3;
    public final static byte PANEL_4 = 4;
    /**
     * Three tier values, 0..2, the same count as the columns of each damagePercents row.
     */
    public final static byte TIER_0 = 0;
    public final static byte TIER_1 = 1;
    public final static byte TIER_2 = 2;
    public final static byte SLOT_0 = 0;
    public final static byte SLOT_1 = 1;
    public final static byte SLOT_2 = 2;
    public final static byte SLOT_3 = 3;
    public final static byte CHOICE_0 = 0;
    public final static byte CHOICE_1 = 1;
    public final static byte CHOICE_2 = 2;
    public final static byte TAB_0 = 0;
    public final static byte TAB_1 = 1;
    public final static byte TAB_2 = 2;
    public final static byte TAB_3 = 3;
    public final static byte TAB_4 = 4;
    /**
     * EVENT_ values are ints, unlike most id families here, which are bytes. Arithmetic promotes
     * both to int anyway, but storing an EVENT_ value in a byte needs a cast.
     */
    public final static int EVENT_0 = 0;
    public final static int EVENT_1 = 1;
    public final static int EVENT_2 = 2;
    public final static int EVENT_3 = 3;
    public final static int EVENT_4 = 4;
    public final static int EVENT_5 = 5;
    public final static int EVENT_6 = 6;
    public final static int EVENT_7 = 7;
    public final static int EVENT_8 = 8;
    public final static int EVENT_9 = 9;
    public final static int EVENT_10 = 10;
    public final static int LONG_DELAY = 500;
    /**
     * Nine ids, 0..8, matching the nine entries of swordNames, swordAttack and swordDefense.
     */
    public final static byte SWORD_RUSTY = 0;
    public final static byte SWORD_LONG = 1;
    public final static byte SWORD_SABRE = 2;
    public final static byte SWORD_BLOOD = 3;
    public final static byte SWORD_SHADOW = 4;
    public final static byte SWORD_BROAD = 5;
    public final static byte SWORD_FROST = 6;
    public final static byte SWORD_HELL_BLADE = 7;
    public final static byte SWORD_SHADOW_WHIP = 8;


    /**
     * Twenty-five enemy ids, 0..24, all bytes.
     */
    public final static byte ENEMY_0 = 0;
    public final static byte ENEMY_1 = 1;
    public final static byte ENEMY_2 = 2;
    public final static byte ENEMY_3 = 3;
    public final static byte ENEMY_4 = 4;
    public final static byte ENEMY_5 = 5;
    public final static byte ENEMY_6 = 6;
    public final static byte ENEMY_7 = 7;
    public final static byte ENEMY_8 = 8;
    public final static byte ENEMY_9 = 9;
    public final static byte ENEMY_10 = 10;
    public final static byte ENEMY_11 = 11;
    public final static byte ENEMY_12 = 12;
    public final static byte ENEMY_13 = 13;
    public final static byte ENEMY_14 = 14;
    public final static byte ENEMY_15 = 15;
    public final static byte ENEMY_16 = 16;
    public final static byte ENEMY_17 = 17;
    public final static byte ENEMY_18 = 18;
    public final static byte ENEMY_19 = 19;
    public final static byte ENEMY_20 = 20;
    public final static byte ENEMY_21 = 21;
    public final static byte ENEMY_22 = 22;
    public final static byte ENEMY_23 = 23;
    public final static byte ENEMY_24 = 24;



    // 16.16 fixed-point direction vectors
    public final static int[][] rotationTable = {{65536, 0}, {63303, 16962}, {56756, 32768}, {46341, 46341},
            {32768, 56756}, {16962, 63303}, {0, 65536}, {-16962, 63303}, {-32768, 56756}, {-46341, 46341},
            {-56756, 32768}, {-63303, 16962}, {-65536, 0}, {-63303, -16962}, {-56756, -32768}, {-46341, -46341},
            {-32768, -56756}, {-16962, -63303}, {0, -65536}, {16962, -63303}, {32768, -56756}, {46341, -46341}, {56756, -32768}, {63303, -16962}, {65536, 0}};

    /**
     * Seventy consecutive item ids, 0..69. This count matches the 70 names in itemNames, the two
     * 70-entry item sections of texts[1], and the 70 pairs in itemEffects.
     */
    public final static byte ITEM_HEAL = 0;
    public final static byte ITEM_MAGIC_BOTTLE = 1;
    public final static byte ITEM_RUBY = 2;
    public final static byte ITEM_TOPAZ = 3;
    public final static byte ITEM_SAPPHIRE = 4;
    public final static byte ITEM_AMBER = 5;
    public final static byte ITEM_EMERALD = 6;
    public final static byte ITEM_AMETHYST = 7;
    public final static byte ITEM_DIAMOND = 8;
    public final static byte ITEM_BLACK_DIAMOND = 9;
    /**
     * Fifteen ids, 10..24, in three groups of five. enchantBonus has fifteen rows, and row k
     * agrees with the encyclopedia text for id 10 + k: row 0 holds 5, next to "+5 ATК" for id 10,
     * and row 5 holds 15, next to "+15 ATК" for id 15.
     */
    public final static byte ITEM_ATTACK_1 = 10;
    public final static byte ITEM_DEFENSE_1 = 11;
    public final static byte ITEM_VAMPIRISM_1 = 12;
    public final static byte ITEM_SPIKES_1 = 13;
    public final static byte ITEM_DAGGERS_1 = 14;
    public final static byte ITEM_ATTACK_2 = 15;
    public final static byte ITEM_DEFENSE_2 = 16;
    public final static byte ITEM_VAMPIRISM_2 = 17;
    public final static byte ITEM_SPIKES_2 = 18;
    public final static byte ITEM_DAGGERS_2 = 19;
    public final static byte ITEM_ATTACK_3 = 20;
    public final static byte ITEM_DEFENSE_3 = 21;
    public final static byte ITEM_VAMPIRISM_3 = 22;
    public final static byte ITEM_SPIKES_3 = 23;
    public final static byte ITEM_DAGGERS_3 = 24;
    /**
     * Ids 25..28 are the numbers in the third inner array of recipe rows 15..18. Those rows
     * produce items 50, 49, 53 and 54: ITEM_SHADOW_SWORD, ITEM_BLOOD_SWORD, ITEM_HELL_BLADE and
     * ITEM_SHADOW_WHIP.
     */
    public final static byte ITEM_SHADOW_SWORD_FORMULA = 25;
    public final static byte ITEM_BLOOD_SWORD_FORMULA = 26;
    public final static byte ITEM_HELL_BLADE_FORMULA = 27;
    public final static byte ITEM_SHADOW_WHIP_FORMULA = 28;
    public final static byte ITEM_MYSTERY_POTION = 29;
    public final static byte ITEM_ATTACK_POTION = 30;
    public final static byte ITEM_DEFENSE_POTION = 31;
    public final static byte ITEM_HEALTH_POTION = 32;
    public final static byte ITEM_AMBER_FORMULA = 33;
    public final static byte ITEM_AMETHYST_FORMULA = 34;
    public final static byte ITEM_EMERALD_FORMULA = 35;
    public final static byte ITEM_DIAMOND_FORMULA = 36;
    public final static byte ITEM_BLACK_DIAMOND_FORMULA = 37;
    public final static byte ITEM_RUBY_FORMULA_3 = 38;
    public final static byte ITEM_TOPAZ_FORMULA_3 = 39;
    public final static byte ITEM_SAPPHIRE_FORMULA_3 = 40;
    public final static byte ITEM_RUBY_FORMULA_10 = 41;
    public final static byte ITEM_TOPAZ_FORMULA_10 = 42;
    public final static byte ITEM_SAPPHIRE_FORMULA_10 = 43;
    public final static byte ITEM_HEALTH_UP = 44;
    public final static byte ITEM_MAGIC_UP = 45;
    /**
     * Sword items 46..54 keep the SWORD_ order, so SWORD_ id = ITEM_ id - 46. For example,
     * ITEM_FROST_SWORD is 52, 52 - 46 = 6 = SWORD_FROST, and itemNames[52] equals swordNames[6].
     */
    public final static byte ITEM_RUSTY_SWORD = 46;
    public final static byte ITEM_LONG_SWORD = 47;
    public final static byte ITEM_SABRE = 48;
    public final static byte ITEM_BLOOD_SWORD = 49;
    public final static byte ITEM_SHADOW_SWORD = 50;
    public final static byte ITEM_BROADSWORD = 51;
    public final static byte ITEM_FROST_SWORD = 52;
    public final static byte ITEM_HELL_BLADE = 53;
    public final static byte ITEM_SHADOW_WHIP = 54;
    public final static byte ITEM_CURE = 55;
    public final static byte ITEM_BAT = 56;
    public final static byte ITEM_DOUBLE_JUMP = 57;
    public final static byte ITEM_HIGH_JUMP = 58;
    public final static byte ITEM_SLIDE = 59;
    public final static byte ITEM_MIST = 60;
    public final static byte ITEM_VAMPIRE = 61;
    public final static byte ITEM_FORGE = 62;
    /**
     * Ids 63..66 are the results of recipe rows 19..22, which have ingredients and a result but no
     * formula part.
     */
    public final static byte ITEM_BREWED_MYSTERY_POTION = 63;
    public final static byte ITEM_BREWED_ATTACK_POTION = 64;
    public final static byte ITEM_BREWED_DEFENSE_POTION = 65;
    public final static byte ITEM_BREWED_HEALTH_POTION = 66;
    public final static byte ITEM_FORMULAS_1 = 67;
    public final static byte ITEM_FORMULAS_2 = 68;
    public final static byte ITEM_MAGIC_EYE = 69;
    /**
     * INVENTORY_SIZE_MAX is one more than INVENTORY_SIZE. Both are bytes, so raising either past
     * 127 needs a wider type.
     */
    public final static byte INVENTORY_SIZE = 50;
    public final static byte INVENTORY_SIZE_MAX = 51;

    /**
     * Indexed by ITEM_ id. Several names repeat under different ids, such as "Лечение" at 0, 55
     * and 66 and "Рубин" at 2, 38 and 41, so a name cannot be mapped back to a single id. As an
     * example, row 10 of itemCosts, {4, 40}, names item 4, "Сапфир", with amount 40.
     */
    public final static String[] itemNames = {
            "Лечение",
            "Бутыль магии",
            "Рубин",
            "Топаз",
            "Сапфир",
            "Янтарь",
            "Изумруд",
            "Аметист",
            "Алмаз",
            "Черный Алмаз",
            "Атака I",
            "Защита I",
            "Вампиризм I",
            "Шипы I",
            "Кинжалы I",
            "Атака II",
            "Защита II",
            "Вампиризм II",
            "Шипы II",
            "Кинжалы II",
            "Атака III",
            "Защита III",
            "Вампиризм III",
            "Шипы III",
            "Кинжалы III",
            "Меч Тени",
            "Меч Крови",
            "Лезвие Ада",
            "Бич Тени",
            "Зелье Тайны",
            "Зелье Атаки",
            "Зелье Защиты",
            "Зелье Здоровья",
            "Янтарь",
            "Аметист",
            "Изумруд",
            "Алмаз",
            "Черный Алмаз",
            "Рубин",
            "Топаз",
            "Сапфир",
            "Рубин",
            "Топаз",
            "Сапфир",
            "+Здоровье",
            "+Магия",
            "Ржавый меч",
            "Длинный меч",
            "Сабля",
            "Меч Крови",
            "Меч Тени",
            "Палаш",
            "Меч Холода",
            "Лезвие Ада",
            "Бич Тени",
            "Лечение",
            "Летучая мышь",
            "Двойной прижок",
            "Вертикальн.прыжок",
            "Скольжение",
            "Туман",
            "Вампир",
            "Кузница",
            "Зелье Тайны",
            "Зелье Атаки",
            "Зелье Защиты",
            "Лечение",
            "Формулы I",
            "Формулы II",
            "Магический глаз"

    };
    /**
     * Nine names in SWORD_ order, identical to itemNames[46..54]; the two arrays must be edited
     * together to stay in step.
     */
    public final static String[] swordNames = {"Ржавый меч",
            "Длинный меч",
            "Сабля",
            "Меч Крови",
            "Меч Тени",
            "Палаш",
            "Меч Холода",
            "Лезвие Ада",
            "Бич Тени"};

    /**
     * 140 bytes read as 70 pairs, one per ITEM_ id, at indices 2 * id and 2 * id + 1. In the first
     * twenty pairs the first value equals the id, so ITEM_ATTACK_1 (10) reads (10, -1). After that
     * the first values repeat and jump, for instance (40, -1) for ids 55..61. The second value of
     * every pair is either -1 or 37.
     */
    public final static byte[] itemEffects = {0, -1, 1, -1,
            2, -1, 3, -1,
            4, -1, 5, -1,
            6, -1, 7, -1,
            8, -1, 9, -1,
            10, -1, 11, -1,
            12, -1, 13, -1,
            14, -1, 15, -1,
            16, -1, 17, -1,
            18, -1, 19, -1,
            15, 37, 16, 37,
            17, 37, 18, 37,
            19, 37, 13, 37,
            14, 37, 13, 37,
            11, 37,
            25, 37, 25, 37,
            25, 37, 25, 37,
            10, -1, 13, -1,
            14, -1, 13, -1,
            13, 37, 17, -1,
            15, -1, 16, -1,
            17, 37, 15, 37,
            16, 37, 27, -1,
            28, -1, 29, 37,
            30, 37, 31, 37,
            19, 37, 18, 37,
            34, 37, 35, 37,
            36, 37, 19, 37,
            40, -1, 40, -1,
            40, -1, 40, -1,
            40, -1, 40, -1,
            40, -1, 40, 37,
            40, 37, 40, 37,
            40, 37, 40, 37,
            40, 37, 40, 37,
            72, 37};
    // pairs of item id and amount
    public final static byte[][] itemCosts = {
            {},
            {},
            {},
            {},
            {},
            {43, 20, 40, 40, 4, 20},
            {39, 100, 42, 100, 3, 40},
            {34, 20, 43, 20, 40, 40, 4, 40},
            {35, 20, 43, 20, 40, 40, 4, 60},
            {41, 10, 33, 20, 38, 20, 2, 20},
            {4, 40},
            {36, 100, 3, 60},
            {39, 100, 42, 100, 3, 40},
            {41, 10, 38, 20, 2, 60},
            {57, 100},
            {58, 100},
            {60, 100},
            {59, 100},
            {56, 100}
    };
    /**
     * Five rows of two bytes. The second column rises 27, 54, 81, 89, 100, but the first runs 2,
     * 3, 4, 9, 8, so the first column is neither the row index nor in increasing order.
     */
    public final static byte[][] levelThresholds = {
            {2, 27},
            {3, 54},
            {4, 81},
            {9, 89},
            {8, 100}};

    // ingredients as item id and amount pairs, then the result, then the required formula
    public final static byte[][][] recipes = {
            {{4, 2, 3, 4}},
            {{4, 5, 3, 1}},
            {{7, 4, 2, 1}},
            {{7, 1, 4, 6}},
            {{6, 2, 3, 3}},
            {{4, 11, 3, 33, 8, 7}},
            {{4, 33, 3, 11, 8, 7}},
            {{5, 11, 2, 11, 8, 7}},
            {{7, 11, 4, 11, 8, 7}},
            {{6, 11, 3, 11, 8, 7}},
            {{4, 11, 3, 77, 8, 7}},
            {{4, 77, 3, 11, 8, 7}},
            {{5, 33, 2, 11, 8, 7}},
            {{7, 33, 4, 11, 8, 7}},
            {{6, 33, 3, 11, 8, 7}},
            {{8, 33, 2, 10, 4, 10, 3, 10}, {50, 1}, {25}},
            {{2, 50, 7, 50, 8, 30}, {49, 1}, {26}},
            {{8, 30, 9, 20}, {53, 1}, {27}},
            {{4, 40, 3, 40, 2, 40, 8, 30, 9, 30}, {54, 1}, {28}},

            {{9, 8, 5, 10, 6, 10, 7, 10}, {63, 1}},
            {{9, 5, 8, 5, 5, 5}, {64, 1}},
            {{9, 5, 8, 5, 6, 5}, {65, 1}},
            {{9, 5, 8, 5, 7, 5}, {66, 1}},

            {{2, 1, 3, 1}, {5, 1}},
            {{2, 1, 4, 1}, {7, 1}},
            {{3, 1, 4, 1}, {6, 1}},
            {{2, 1, 3, 1, 4, 1}, {8, 1}},
            {{2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1}, {9, 1}},

            {{8, 1, 2, 1}, {2, 3}},
            {{8, 1, 3, 1}, {3, 3}},
            {{8, 1, 4, 1}, {4, 3}},

            {{8, 4, 2, 1}, {2, 10}},
            {{8, 4, 3, 1}, {3, 10}},
            {{8, 4, 4, 1}, {4, 10}},
    };

    /**
     * 15 single-value rows, the same count as UNLOCK_0..UNLOCK_14. The value is read as
     * enchantBonus[id][0].
     */
    public final static byte[][] enchantBonus = {
            {5},
            {4},
            {8},
            {2},
            {4},
            {15},
            {12},
            {12},
            {2},
            {3},
            {30},
            {24},
            {16},
            {1},
            {2}
    };
    /**
     * Indexed by SWORD_ id. Each value equals the ATК figure in the encyclopedia text for items
     * 46..54; swordAttack[SWORD_SHADOW_WHIP] is 200, matching "+200 ATК" at texts[1][3][54].
     * Changing a value here does not change that text.
     */
    public final static int[] swordAttack = {5, 15, 30, 99, 70, 25, 50, 120, 200};
    /**
     * Nine entries like swordAttack; only the last, at SWORD_SHADOW_WHIP, is non-zero.
     */
    public final static int[] swordDefense = {0, 0, 0, 0, 0, 0, 0, 0, 20};
    /**
     * Twenty-four entries in the same column layout as attackTable, defenseTable and baseHealth.
     * Columns 0..4 and 20..23 are 0, and the largest value is 1000, at column 18. That column is
     * 10000 in baseHealth[0] and 0 in baseHealth[1].
     */
    public final static int[] experienceTable = {0, 0, 0, 0, 0,
            17, 17, 43, 49, 66,
            29, 99, 168, 137, 250,
            400, 400, 150, 1000, 900,
            0, 0, 0, 0};

    // enemy level per unit type (0 for the hero, whose level starts at 0)
    public final static short[] unitLevels
            = {0, 0, 0, 0,
            0,
            3, 7, 13,
            16, 22,
            10, 19,
            30, 25,
            100, 100, 100,
            100, 100};

    /**
     * Two rows of 21 shorts, one column per STAT_ id. The rows agree everywhere except columns 11,
     * 12, 16, 18 and 19; column 11, for example, is 66 in row 0 and 280 in row 1. As shorts,
     * values must stay within -32768..32767.
     */
    public final static short[][] statTables = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 35,
                16, 66, 28, 1, 0, 0, 110, 46, 38, 74, 1},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 35,
                16, 280, 160, 1, 0, 0, 300, 46, 214, 320, 1}
    };

    /**
     * 24 columns, the same layout as experienceTable, defenseTable and baseHealth. Both rows agree
     * in columns 0..13 and differ from column 14 on.
     */
    public final static int[][] attackTable = {
            {0, 15, 0, 0, 0, 15, 20, 25, 26, 40,
                14, 40, 42, 34, 46, 42, 60, 32, 130, 70, 0, 0, 0, 130},
            {0, 15, 0, 0, 0, 15, 20, 25, 26, 40,
                14, 40, 42, 34, 200, 180, 320, 146, 0, 300, 0, 0, 0, 350}
    };
    /**
     * Same 24-column, two-row layout as attackTable; rows match in columns 0..13.
     */
    public final static int[][] defenseTable = {
            {10, 10, 10, 10, 10, 23, 0, 65, 78, 110,
                30, 100, 999, 190, 97, 150, 120, 42, 280, 198, 0, 0, 0, 280},
            {10, 10, 10, 10, 10, 23, 0, 65, 78, 110,
                30, 100, 999, 190, 303, 310, 271, 238, 0, 346, 0, 0, 0, 500}
    };
    /**
     * Same layout as attackTable. Column 18 of row 0 reaches 10000, still within int range.
     */
    public final static int[][] baseHealth = {
            {100, 100, 100, 100, 100, 5, 5, 80, 110, 350,
                25, 150, 15, 210, 1500, 1600, 4000, 900, 10000, 4200, 0, 0, 0, 8000},
            {100, 100, 100, 100, 100, 5, 5, 80, 110, 350,
                25, 150, 15, 210, 6000, 4000, 6000, 4620, 0, 6000, 0, 0, 0, 7000}
    };
    /**
     * Five byte values, ranging from 10 to 30.
     */
    public final static byte[] startCosts = {10, 30, 20, 20, 30
    };
    // spike and dagger rune damage in percent, one column per rune tier
    public final static byte[][] damagePercents = {
            {50, 50, 50
            },
            {50, 66, 83
            }
    };

    /**
     * Indices 0, 1 and 2 give 0, +1 and -1, so multiplying by signs[i] zeroes a value, keeps it or
     * negates it. Any index above 2 throws ArrayIndexOutOfBoundsException.
     */
    public final static byte[] signs = {0, 1, -1};

    // Other names the game code uses for the tables above.
    public final static String[][][][] textTable = texts;
    /**
     * This is the same array object as recipes, just as textTable is the same object as texts, so
     * a change made through one name is seen through the other. recipes has 34 rows. Rows 0..14
     * hold a single inner array, rows 15..18 hold ingredients, result and formula, and rows 19..33
     * hold ingredients and result. Row 23 is {2, 1, 3, 1} then {5, 1}: one ITEM_RUBY plus one
     * ITEM_TOPAZ give one ITEM_AMBER, as texts[1][3][33] says. Reading index 1 or 2 of rows 0..14
     * throws ArrayIndexOutOfBoundsException.
     */
    public final static byte[][][] formulas = recipes;
}
