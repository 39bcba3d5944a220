INSERT INTO book (_id, name, subname, share_url, share_id_offset) VALUES (5, 'Красная книга Украины', 'Животные', 'https://redbook.example.org/ua/animals/', 5000);
INSERT INTO book (_id, name, subname, share_url, share_id_offset) VALUES (6, 'Красная книга Украины', 'Растения', 'https://redbook.example.org/ua/plants/', 6000);
