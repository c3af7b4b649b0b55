{
 "type": 1, "nextId": 4, "params": {}, "fields": [],
 "entries": [
  {"id": 1, "geometry": [250, 240], "info": {"type": 1, "subno": 0, "width": 12, "height": 12, "iclr": 2}},
  {"id": 2, "geometry": [650, 270], "info": {"type": 1, "subno": 2, "width": 12, "height": 12, "iclr": 9}},
  {"id": 3, "geometry": [120, 560], "info": {"type": 0, "height": 24, "iclr": 1}, "data": "Example"}
 ]
}
