[playlist]
NumberOfEntries=1
File1=http://media.newsvendor.example/radio/live.mp3
Title1=Live
Length1=-1
Version=2
