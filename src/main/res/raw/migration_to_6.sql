ALTER TABLE type ADD COLUMN wiki_url TEXT;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Зубр' WHERE _id = 1001;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Чёрный_аист' WHERE _id = 1002;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Барсук' WHERE _id = 1003;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Венерин_башмачок_настоящий' WHERE _id = 2001;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Гроздовник_полулунный' WHERE _id = 2002;
UPDATE type SET wiki_url = 'https://ru.wikipedia.org/wiki/Прострел_луговой' WHERE _id = 2003;
