ALTER TABLE book ADD COLUMN share_url TEXT;
ALTER TABLE book ADD COLUMN share_id_offset INTEGER NOT NULL DEFAULT 0;
UPDATE book SET share_url = 'https://redbook.example.org/by/animals/', share_id_offset = 1000 WHERE _id = 1;
UPDATE book SET share_url = 'https://redbook.example.org/by/plants/', share_id_offset = 2000 WHERE _id = 2;
